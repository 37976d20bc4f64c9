/*
 * Serializable type with no fields, so an instance carries no data beyond its type.
 */
package com.veldato.bravo.bravodish.holder;

import java.io.Serializable;

public class Season implements Serializable{

}
