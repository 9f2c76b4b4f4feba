/*
 * Empty class with no fields or methods.
 */
package com.selvenex.mkmoney.ui.bean;

public class Test {
}
