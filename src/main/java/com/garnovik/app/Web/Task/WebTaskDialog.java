/*
 * Progress dialog that WebTaskHelper shows before a request and dismisses afterwards.
 */
package com.garnovik.app.Web.Task;

public interface WebTaskDialog {
    
    void show(String msg);
    
    void dismiss();
    
    /**
     * WebTaskHelper网络请求回调对象
     * @param webHelper
     */
    void setWebHelper(WebTaskHelper webHelper);
}
