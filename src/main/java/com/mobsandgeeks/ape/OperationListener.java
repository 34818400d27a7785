/*
 * Receiver that bitmap operations can be added to and removed from.
 */
package com.mobsandgeeks.ape;

import com.mobsandgeeks.ape.fx.BitmapOperation;

public interface OperationListener {
    public void addOperation(BitmapOperation operation);
    public void removeOperation(BitmapOperation operation);
}
