package com.bratebex.satelliteskill5;

/**
 * Declares no fields, constructors or methods.
 */
public class UpdateArcGIS {
}
