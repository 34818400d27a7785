/*
 * Single-method callback that is handed a bitmap operation.
 */
package com.mobsandgeeks.ape;

import com.mobsandgeeks.ape.fx.BitmapOperation;

public interface OperationCallback {
    public void notifyOperation(BitmapOperation operation);
}
