/*
 * An empty class with no fields or methods.
 */
package com.altetec.ns.acfactory;

public class WorldPopulation {
}
