/*
 * Draws a scrollable, printable horizontal bar chart with one row per value: a label, a bar scaled
 * around a shared zero line, and the value as text. update stores a title and three parallel
 * arrays, then repaints. paintComponent measures the text, draws the rows, and resizes the panel
 * to its content or at least to its parent. Bar fill follows the sign of the matching violation
 * entry: red above zero, blue below, green at zero.
 */
package com.cymeren.framework.graph.histogram;

import com.cymeren.framework.utilities.PUtilities;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.print.PageFormat;
import java.awt.print.Printable;

import javax.swing.JPanel;
import javax.swing.Scrollable;

/**
 * Horizontal bar chart of labelled values, coloured by violation state.
 */
public class Histogram extends JPanel implements Scrollable, Printable
{
	/**
	 * theData, theLabels and theViols are parallel; paintComponent indexes all three up to
	 * theData's length, so the other two must be at least that long.
	 */
	private double[] theData = new double[0];
	private String[] theLabels = new String[0];
	private int[] theViols = new int[0];
	private String theTitle = "Select Symbols to View";
	private Dimension theSize;
	private final static int BAR_WIDTH = 300;
	private final static int BAR_HEIGHT = 18;
	private final static int ROW_HEIGHT = 30;
	private final static int TOP_MARGIN = 5;
	private final static int LEFT_MARGIN = 15;
	private final static int BOTTOM_MARGIN = 30;
	private final static int GAP_MARGIN = 20;
	private final static int DATA_GAP = 8;
	private final static int MAX_LABEL_CHARS = 50;
	
    /**
     * The title font is twice the panel's font size; fonts and metrics are captured at
     * construction, so later setFont calls do not change the layout.
     */
    Font theTitleFont = getFont().deriveFont(getFont().getSize() * 2f);
    FontMetrics theTitleMetrics = getFontMetrics(theTitleFont);
    Font theCurrentFont = this.getFont();
    FontMetrics theCurrentMetrics = getFontMetrics(theCurrentFont);

public Histogram()
{
	super();
	
	setBackground(new Color(240, 240, 255));
	theSize = new Dimension(500, 500);
	setSize(theSize);
	setPreferredSize(theSize);
}
public int print(Graphics g, PageFormat pf, int pi)
{
	// The whole chart is printed on one page, with the origin moved to the imageable area first.
	if(pi != 0) return Printable.NO_SUCH_PAGE;
	
    Graphics2D g2 = (Graphics2D)g;
    
    g2.translate(pf.getImageableX(), pf.getImageableY());

	paint(g2);

	return Printable.PAGE_EXISTS;
}

public void paintComponent(Graphics g)
{
	// Setup
	int maxLabelWidth = 0;
	// Starting at .1 keeps the scale's denominator positive when there is no data or every value
	// is zero. For example, values 10 and -5 give a scale of 300/(5+10) = 20 pixels per unit.
	double maxPositive = .1f;
	double maxNegative = 0;
	double scale;
	int theDataSize = theData.length;
	int ypos = 0;
	int maxPosSize = 0;
	int maxNegSize = 0;
	int theBarWidth = BAR_WIDTH;
	
	super.paintComponent(g);
	
    for(int i = 0; i < theDataSize; i++)
    {
    	if(theData[i] > maxPositive) maxPositive = theData[i];
    	if(theData[i] < maxNegative) maxNegative = theData[i];
	}

    maxNegative = StrictMath.abs(maxNegative);
    scale = theBarWidth/(maxNegative + maxPositive);
    
    ypos = TOP_MARGIN;
	
	// Draw the title
	g.setFont(theTitleFont);
	g.setColor(new Color(40, 40, 180));
    ypos += theTitleMetrics.getHeight();
	g.drawString(theTitle, LEFT_MARGIN, ypos);
    
    g.setFont(theCurrentFont);
    int yheight = theCurrentMetrics.getHeight()/3 + 9;
	for(int i = 0; i < theDataSize; i++)
	{
		// Labels wider than BAR_WIDTH are shortened inside the caller's array itself, so the
		// truncation persists between paints.
		if(theCurrentMetrics.stringWidth(theLabels[i]) > BAR_WIDTH)
			theLabels[i] = PUtilities.truncateString(theLabels[i], MAX_LABEL_CHARS);
			
		if(theCurrentMetrics.stringWidth(theLabels[i]) > maxLabelWidth)
			maxLabelWidth = theCurrentMetrics.stringWidth(theLabels[i]);
			
		if(theData[i] >= 0)
		{
			if(theCurrentMetrics.stringWidth(String.valueOf(theData[i])) > maxPosSize)
				maxPosSize = theCurrentMetrics.stringWidth(String.valueOf(theData[i]));
		}
		else
			if(theCurrentMetrics.stringWidth(String.valueOf(theData[i])) > maxNegSize)
				maxNegSize = theCurrentMetrics.stringWidth(String.valueOf(theData[i]));
	}
    
    // x position of the zero line
    int xpos = LEFT_MARGIN + maxLabelWidth + GAP_MARGIN + maxNegSize + DATA_GAP +
    	(int)(scale*maxNegative);
    ypos += ROW_HEIGHT;
    
    // Total content width: label column, widest negative number, the full bar range and the widest
    // positive number, plus the gaps and margins.
    int sizeWidth = LEFT_MARGIN + maxLabelWidth + GAP_MARGIN + maxNegSize +
    	DATA_GAP + BAR_WIDTH + DATA_GAP + maxPosSize + GAP_MARGIN;
    
	int rowSpace = theCurrentMetrics.getHeight();
	// Rows are at least ROW_HEIGHT tall and grow only if the font is taller.
	if(rowSpace < ROW_HEIGHT) rowSpace = ROW_HEIGHT;
	int sizeHeight = ypos + theDataSize * rowSpace + BOTTOM_MARGIN;
	
	theSize = new Dimension(sizeWidth, sizeHeight);
	
    
    // Paint graph area
	int inset = 12;
	g.setColor(Color.white);
	g.fillRect(LEFT_MARGIN + maxLabelWidth + inset, ypos - inset,
		sizeWidth - (LEFT_MARGIN + maxLabelWidth + inset) - inset,
		theDataSize * rowSpace + inset);
    
    for(int i = 0; i < theDataSize; i++)
    {
    	// With scale 20, a value of -5 gives -100, so the bar spans 100 pixels left of the zero
    	// line and its number sits DATA_GAP further left.
    	theBarWidth = (int)(scale*theData[i]);
    	g.setColor(Color.black);
		int datawidth = theCurrentMetrics.stringWidth(String.valueOf(theData[i]));
		int numxpos;
		int barxpos;
    	if(theBarWidth < 0)
    	{
			theBarWidth = StrictMath.abs(theBarWidth);
			numxpos = xpos - theBarWidth - (DATA_GAP + datawidth);
			barxpos = xpos - theBarWidth;
    	}
		else
		{
			numxpos = xpos + theBarWidth + DATA_GAP;
			barxpos = xpos;
		}

		g.drawRect(barxpos, ypos, theBarWidth, BAR_HEIGHT);
		
		g.drawString(theLabels[i], LEFT_MARGIN, ypos + yheight);
		g.drawString(String.valueOf(theData[i]), numxpos, ypos + yheight);
		
    	if(theViols[i] > 0)
    		g.setColor(Color.red);
		else if(theViols[i] < 0)
			g.setColor(Color.blue);
		else
			g.setColor(Color.green);
		
        // The fill is inset by one pixel so the black outline drawn above stays visible.
        g.fillRect(barxpos + 1, ypos + 1, theBarWidth - 1, BAR_HEIGHT - 1);
		
		ypos = ypos + rowSpace;
	}
	
	// Resize the component
	Component theParent = getParent();
	// Growing to at least the parent's size lets the panel fill the viewport; the panel must have
	// a parent when painted.
	int pHeight = theParent.getHeight();
	int pWidth = theParent.getWidth();
	if(sizeWidth < pWidth)
		sizeWidth = pWidth;
		
	if(sizeHeight < pHeight)
		sizeHeight = pHeight;
	
	theSize = new Dimension(sizeWidth, sizeHeight);
	
	setSize(theSize);
	setPreferredSize(theSize);
	setMinimumSize(theSize);
	revalidate();
}

public void update(
			String s,
			double[] theData,
			String[] theLabels,
			int[] theViols)
{
 	theTitle = s;
	// The arrays are stored by reference rather than copied, and painting may rewrite labels in
	// place.
	this.theData = theData;
	this.theLabels = theLabels;
	this.theViols = theViols;
	
	repaint();
}

public Dimension getPreferredScrollableViewportSize()
{
	return getPreferredSize();
}

public int getScrollableUnitIncrement(Rectangle r, int o, int d)
{
	// Scrolling moves a fixed 5 pixels per unit and 50 per block, whatever the direction.
	return 5;
}

public int getScrollableBlockIncrement(Rectangle r, int o, int d)
{
	return 50;
}

public boolean getScrollableTracksViewportHeight()
{
	// Neither dimension tracks the viewport, so a scroll pane shows scroll bars once the content
	// outgrows it.
	return false;
}

public boolean getScrollableTracksViewportWidth()
{
	return false;
}
}
