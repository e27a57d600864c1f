package com.telvenix.quest.utils.socket;

/**
 * SqlHelper 的简称，方法全部继承自 SqlHelper
 */
public class H extends SqlHelper {
    private H() {
    }
}
