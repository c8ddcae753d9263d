package com.velsania.iapsdk;

/**
 * sdk常量
 */
public interface Constant {
}
