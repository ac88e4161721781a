/*
 * Handles mouse input with only the inherited no-op handlers.
 */
package com.cymeren.framework.widgets;

import javax.swing.event.MouseInputAdapter;

class LockListener extends MouseInputAdapter 
{
    public LockListener()
    {
    }
}
