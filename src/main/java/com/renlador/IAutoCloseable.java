package com.renlador;

/**
 * Provides a release function for freeing the resources held by an object.
 */
//{{beginManuallyMaintainedCustomCode}}
//{{endManuallyMaintainedCustomCode}}
public abstract interface IAutoCloseable {

    /**
     * Executes tasks associated with freeing, releasing, or resetting object resources.
     */
    //{{beginManuallyMaintainedCustomCode}}
    //{{endManuallyMaintainedCustomCode}}
    public abstract void close() throws Exception;
}
