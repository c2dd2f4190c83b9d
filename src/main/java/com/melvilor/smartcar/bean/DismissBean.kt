/*
 * An empty class with no fields, so instances carry no data.
 */
package com.melvilor.smartcar.bean

class DismissBean
