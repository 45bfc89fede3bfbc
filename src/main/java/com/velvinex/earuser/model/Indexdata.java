/*
 * Empty class with no fields or methods; it carries no data.
 */
package com.velvinex.earuser.model;

public class Indexdata {
}
