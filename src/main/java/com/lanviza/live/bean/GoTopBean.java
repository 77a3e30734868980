/*
 * Declares a class with no fields or methods, so instances carry no data.
 */
package com.lanviza.live.bean;

public class GoTopBean {
}
