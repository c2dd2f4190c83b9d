/*
 * Empty data type carried inside the demo service's response wrappers.
 */
package com.melvilor.basemodel.mvp.demo;

public class DemoBean {
}
