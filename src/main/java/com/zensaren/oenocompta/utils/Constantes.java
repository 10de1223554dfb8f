/*
 * Declares an empty public class with no fields or methods.
 */
package com.zensaren.oenocompta.utils;

public class Constantes {
}
