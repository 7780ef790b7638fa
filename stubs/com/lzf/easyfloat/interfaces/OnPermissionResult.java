// Stand-in for the EasyFloat floating-window library's permission result callback.
package com.lzf.easyfloat.interfaces;

public interface OnPermissionResult {
    void permissionResult(boolean isOpen);
}
