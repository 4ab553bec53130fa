/*
 * Abstract generic base for shopcar models, holding a public SlideView reference.
 */
package com.kc.ihaigo.lib.model.shopcar;

import com.kc.ihaigo.ui.widgets.SlideView;

public abstract class BaseModel<T>
{
    public SlideView slideView;
    Object T;
}
