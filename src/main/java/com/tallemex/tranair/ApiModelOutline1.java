/*
 * Declares an empty final class with no fields or methods.
 */
package com.tallemex.tranair;

public final class ApiModelOutline1 {}
