package com.cymeren.framework.graph.kiviat;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RectangularShape;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.util.StringTokenizer;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Draws a radar chart of the model's items around (radius, radius), so it fills the top-left
 * square whose side is the smaller of width and height. With no items it shows the message lines
 * instead.
 */
public class Kiviat extends JPanel implements Printable {
    
    KiviatDataModel model; 
    String message;
    
    public Kiviat(JComponent parent, KiviatDataModel model) {
	setBackground(Color.white);
	setPreferredSize(parent.getPreferredSize());
	
	this.model = model;
	message = "";
    }
    
    public int print(Graphics g, PageFormat pf, int pageIndex) {
	if (pageIndex != 0)
	    return Printable.NO_SUCH_PAGE;
	
	Graphics2D g2 = (Graphics2D) g;
	// Moves the origin into the printable area. The chart is painted at its on-screen pixel size.
	g2.translate(pf.getImageableX(), pf.getImageableY());
	paint(g2);
	
	return Printable.PAGE_EXISTS;
    }
    
    public void repaint(Rectangle2D r) {
	// Grows the area by one pixel on each side so that truncating the double bounds to int cannot
	// leave an edge pixel unrepainted.
	repaint((int)r.getX() -1, (int)r.getY() -1, (int) r.getWidth() +2, (int) r.getHeight() +2) ;
    }
    
    public void setMessage(String msg) {
	// Does not repaint; the new text shows at the next paint while the model is empty.
	message = msg;
    }
    
    public void paintComponent(Graphics g) {
	Graphics2D g2 = (Graphics2D) g;
	double radius;
	RectangularShape lastPoint = null;
	RectangularShape firstPoint = null;
	
	super.paintComponent(g);
	
	if(model.getItemCount() == 0) {
	    // Display some message
	    StringTokenizer st = new StringTokenizer(message, "\n");
	    FontMetrics fm = g2.getFontMetrics();
	    int height = fm.getHeight();
	    int i = st.countTokens();
	    // The block of lines is centred vertically, and y is the baseline of the first line.
	    // StringTokenizer drops empty lines, and an empty message draws nothing.
	    int y = (getHeight() / 2)  - ((height * i) / 2);
	    int x;
	    String label;
	    
	    while(st.hasMoreTokens()) {
		label  = st.nextToken();
		i = fm.stringWidth(label);
		x = (getWidth() / 2) - (i / 2);
		g2.drawString(label, x, y); 
		y += height;
	    }
	} else {
	    
	    // compute the radius for the largest spoke
	    if (getWidth() < getHeight())
		radius = getWidth() / 2.0f;
	    else
		radius = getHeight() / 2.0f;
	    
	    // display the standard deviation bounds
	    Color savedColor = g.getColor();
	    g.setColor(Color.red);
	    // The red circle has 4/5 of the radius and the blue one 1/5, matching where stdMax and
	    // stdMin land on the spokes. A radius of 100 gives circles of radius 80 and 20 around
	    // (100, 100).
	    g2.drawOval((int) (radius / 5), (int) (radius / 5), 
		    (int) ((radius / 5) * 8),  (int) ((radius / 5) * 8));
	    g.setColor(Color.blue);
	    g2.drawOval((int)( (radius / 5) * 4), (int)( (radius /5) * 4),
		    (int)((radius / 5) * 2),  (int) ((radius / 5) * 2));
	    g.setColor(savedColor);
	    
	    // draw each spoke
	    int numItems = model.getItemCount();
	    for(int i = 0; i < numItems; i++) {
		GeneralPath line = new GeneralPath();
		
		line.moveTo(0.0f, 0.0f);  // one end at the center
		line.lineTo((float)radius ,0.0f);
		
		// Each spoke is at an angle of 360/n degrees from the
		// previous one, where n is the number of spokes
		double angle = (2 * Math.PI) / numItems;
		AffineTransform at1 = new AffineTransform();
		// Spoke 0 points right, and positive angles turn clockwise on screen because y grows
		// downward.
		at1.rotate(angle * i);
		
		// All spokes originate from radius R, R, which
		// is the center of the circle
		AffineTransform at2 = new AffineTransform();
		at2.translate(radius, radius);
		
		// transform the spokes to point in the correct
		// direction from the correct location
		line.transform(at1);
		// Rotate first, then translate. The other order would swing the spoke around the panel
		// origin instead of the chart centre.
		line.transform(at2);
		
		// draw the spokes
		g2.draw(line);
		
		// Draw the labels for each spoke, near the outer end
		// of the spoke and pulled inward by the label's width
		
		// get the bounds of the label
		double angleOpposite;
		FontMetrics fm = g2.getFontMetrics();
		int width = fm.stringWidth(model.getItemLabel(i));
		int height = fm.getHeight();
		double lablepositionX;
		double lablepositionY;
		
		g2.setBackground(Color.white);
		
		// The local point (radius - width, height) is rotated by the spoke angle and moved to the
		// centre. The label ends width pixels short of the tip, one line height to the side of the
		// spoke.
		lablepositionX = radius + ((radius - width) * Math.cos(angle * i)  -  height * Math.sin(angle * i)) ;
		lablepositionY = radius + ((radius - width) * Math.sin(angle * i) + height * Math.cos(angle * i)) ;
		
		g2.drawString(model.getItemLabel(i), (float)lablepositionX, (float) lablepositionY);
		
		// Determine the far point that represents the
		// value of that particular data point.
		double distance;
		
		// Values above stdMax are pinned at 90% of the radius and values below stdMin at 10%, just
		// outside the red or inside the blue circle, however far out they are.
		if(model.getItemValue(i) > model.getItemStdMax(i)) {
		    savedColor = Color.red;
		    distance = (0.9f * radius);
		} else if (model.getItemValue(i) < model.getItemStdMin(i)) {
		    savedColor = Color.blue;
		    distance = radius/10f;
		} else {
		    savedColor = Color.green;
		    // the std max maps to 80 percent of the radius,
		    // the std min starts at 20 percent
		    double range = 0.6f * radius;
		    double stdRange = model.getItemStdMax(i) - model.getItemStdMin(i);
		    
		    // Maps stdMin..stdMax linearly onto 20%..80% of the radius. With stdMin 10, stdMax 20,
		    // value 15 and radius 100 this gives 0.5 * 60 + 20 = 50. Equal bounds put the point on
		    // the 20% circle.
		    distance = (stdRange == 0 ? 0 : ((model.getItemValue(i) - model.getItemStdMin(i))/stdRange) * range) + (radius / 5);
		}
		
		// Create a small square to represent a point
		Rectangle rect = new Rectangle(0,0,8,8);
		GeneralPath pointLine = new GeneralPath(rect);
		
		AffineTransform atPoint1 = new AffineTransform();
		atPoint1.rotate(Math.PI / 4); // turn it at an angle
		
		//Position it along the horizontal spoke
		AffineTransform atPoint2 = new AffineTransform();
		atPoint2.translate(distance,0);
		
		// shift it so that its center is on the rectangles origin
		AffineTransform atPoint3 = new AffineTransform();
		atPoint3.translate(- 4, -4);
		
		// transform the point in the right direction
		pointLine.transform(atPoint3);
		pointLine.transform(atPoint1);
		pointLine.transform(atPoint2);
		pointLine.transform(at1);
		pointLine.transform(at2);
		
		
		// Draw a line to join up the data points
		if(lastPoint == null) {
		    // remember center of first element
		    firstPoint = pointLine.getBounds();
		    // getBounds rounds to whole pixels, so the joining lines meet the diamond centres to
		    // within a pixel.
		    lastPoint = pointLine.getBounds();
		} else {
		    RectangularShape savedPoint;
		    
		    //Draw a line between the current and the last datapoint
		    savedPoint = lastPoint;
		    lastPoint = pointLine.getBounds();
		    
		    GeneralPath line2 = new GeneralPath();
		    line2.moveTo((float) savedPoint.getCenterX(), (float) savedPoint.getCenterY());
		    line2.lineTo((float) lastPoint.getCenterX(), (float) lastPoint.getCenterY());
		    
		    g2.draw(line2);
		}
		
		// Closes the polygon. With a single item, first and last are the same point and the line
		// has zero length.
		if(i == numItems - 1) { // if last element
		    // Draw a line from the first to the last data point element
		    GeneralPath line2 = new GeneralPath();
		    line2.moveTo((float) firstPoint.getCenterX(), (float) firstPoint.getCenterY());
		    line2.lineTo((float) lastPoint.getCenterX(), (float) lastPoint.getCenterY());
		    g2.draw(line2);
		}
		
		// Show the point on the component
		g.setColor(savedColor);
		g2.fill(pointLine);
		g.setColor(Color.black);
	    }
	}
    }
}
