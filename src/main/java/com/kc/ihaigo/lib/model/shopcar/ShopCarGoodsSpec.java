/*
 * Declares a public shopcar model type with no fields or methods.
 */
package com.kc.ihaigo.lib.model.shopcar;

public class ShopCarGoodsSpec {

}
