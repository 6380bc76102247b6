/*
 * Declares an empty public class with no fields or methods.
 */
package com.valmeto.ilm.partition.engine;

public class EngineHarness {

}
