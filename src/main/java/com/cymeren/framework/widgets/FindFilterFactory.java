/*
 * Supplies a FindFilter each time createFindFilter is called.
 */
package com.cymeren.framework.widgets;

interface FindFilterFactory
{
    public FindFilter createFindFilter();
}
