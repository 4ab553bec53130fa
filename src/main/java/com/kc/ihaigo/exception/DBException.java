/*
 * Checked exception for database operations that carries a details text. super() is called without
 * a message, so that text is held only in details.
 */
package com.kc.ihaigo.exception;

/** 
 * @Comments: 数据库操作异常类 
 */  
public class DBException extends Exception{
    private static final long serialVersionUID = 1L;   
    private String details;  
    public DBException(String details){  
          super();  
          this.details = details;  
    }  
      
    public DBException(String details, Exception e){  
        super();   
        this.details = details;  
    }  
    public String getDBExceptionDetails() {   
        return details;  
    }   
}
