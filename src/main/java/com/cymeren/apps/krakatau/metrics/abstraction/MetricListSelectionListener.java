package com.cymeren.apps.krakatau.metrics.abstraction;

import com.cymeren.apps.krakatau.metrics.MetricDisplayPanel;

import javax.swing.JList;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class MetricListSelectionListener implements ListSelectionListener {
	private MetricDisplayPanel target;
	private JList              source;

	public MetricListSelectionListener(JList source, MetricDisplayPanel target) {
		this.source = source;
		this.target = target;
    // Selects and shows the first row straight away, so the target has content before the user
    // picks anything. Exceptions are printed, not thrown.
    try {
      if (source.getModel().getSize() > 0) {
        source.setSelectedIndex(0);
        target.setContents((Symbol)source.getSelectedValue());
      }
    }
    catch (Exception sqle) {sqle.printStackTrace();}
	}

  /**
   * Called whenever the value of the selection changes.
   * @param e the event that characterizes the change.
   */
	public void valueChanged(ListSelectionEvent e) {
		// Intermediate events are ignored while the selection is still changing.
		if (!e.getValueIsAdjusting()) {
			// get the current selection values.
			Object[] chosen = source.getSelectedValues();
			// An empty selection leaves the target showing what it had.
			if (chosen.length < 1) return;

			// translate them to be compatible for the target.
			Symbol[] symbols = new Symbol[chosen.length];
			// Every selected value must be a Symbol, or the cast fails.
			for (int i = 0; i<chosen.length; i++) {
				symbols[i] = (Symbol) chosen[i];
			}
			// inform the target of them and where the current one is (lead selection).
			target.setContents(symbols, (Symbol)source.getModel().getElementAt(source.getLeadSelectionIndex()));
		}
	}
}
