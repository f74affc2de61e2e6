/*
 * Empty interface with no methods, usable only as a type tag.
 */
package com.fenneza.lib.download.listener;

public abstract interface EventMarker
{
}
