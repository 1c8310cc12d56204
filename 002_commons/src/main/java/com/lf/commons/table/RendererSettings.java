package com.lf.commons.table;

/**
 * The settings a cell renderer is made with at runtime.
 */
public class RendererSettings {
}
