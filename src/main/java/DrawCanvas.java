import java.awt.Canvas;
import java.awt.Color;
import java.awt.Graphics;
import java.util.ArrayList;
import java.util.Iterator;

public class DrawCanvas extends Canvas
{
	ArrayList arrList = new ArrayList();		// This arrayList will
                 							// hold the meterings.
	private GrapherApplet graph;

	private float currentX, prevX = 0;
	private float meanX = 0;
	private int prevY = 0;
	private int meanY = 0;
	private int prevReading, currentReading, currentY;
	private float pixelsPerDegree;
	private float pixelsPerHLine;
	private float pixelsPerVLine;

	public void addToList(int numToAdd)
	{
		arrList.add(numToAdd);
		repaint();
	}

	public DrawCanvas(GrapherApplet ga)
	{
		graph = ga;
	}

	public void clearArrayList()
	{
		arrList.clear();
		graph.bClrGraph = false;
	}

	public int plotValue(int x)
	{
		// Maps a reading to a y pixel, higher readings nearer the top. Only valid once paint has
		// set the scale fields. With yDim 300, yGrid 4, yMax 40, yMin 0: pixelsPerHLine 50,
		// pixelsPerDegree 5, so 40 maps to 50, 10 to 200 and 0 to 250.
		return (int)pixelsPerHLine + (int)((pixelsPerDegree * ((graph.yMax - graph.yMin) - (x - graph.yMin))));
	}

	public void paint(Graphics g)
	{
		setBackground(graph.graphBGColor);
		g.setColor(graph.gridLnColor);
		// Dividing by yGrid + 2 leaves one empty band above and below the yGrid + 1 grid lines.
		pixelsPerHLine = ((float)graph.yDim)/(graph.yGrid + 2);
		pixelsPerVLine = ((float)graph.xDim)/(graph.xGrid + 2);
		pixelsPerDegree = (graph.yDim - 2*pixelsPerHLine)/(graph.yMax - graph.yMin);
		float yValue = pixelsPerHLine;
		for (float count = 0; count <= graph.yGrid; count++)
		{
			g.drawLine((int)pixelsPerVLine, (int)yValue,
                       (int)(graph.xDim - pixelsPerVLine), (int)yValue);
			yValue += pixelsPerHLine;
		}
		float xValue = pixelsPerVLine;

		for (float count = 0; count <= graph.xGrid; count++)
		{
			g.drawLine((int)xValue, (int)pixelsPerHLine,
			(int)xValue, (int)(pixelsPerHLine * (graph.yGrid + 1)));
			xValue += pixelsPerVLine;
		}
		// check if we're drawing the mean line
		if (graph.bLineGraph == true)
		{
			g.setColor(Color.red);
			// meanY must be set here, before the data loop, because the crossing sums below read
			// it.
			meanY = plotValue((int)GrapherApplet.meanTemp);
			g.drawLine((int)pixelsPerVLine, meanY, (int)(graph.xDim - pixelsPerVLine), meanY);
		}

		if (graph.bClrGraph == false)
		{
			if (graph.bLineGraph == true)			// this drawing the 'line graph'
			// plotting temps
			{
				Iterator arrListIterator = arrList.iterator();

				if (arrListIterator.hasNext())
				{
					// Elements are boxed Integers, so toString and parseInt give the int back.
					prevReading = Integer.parseInt(arrListIterator.next().toString());
					prevY = plotValue(prevReading);
					prevX = pixelsPerVLine;
				}

				while (arrListIterator.hasNext())
				{
					currentX = prevX + pixelsPerVLine;
					currentReading = Integer.parseInt(arrListIterator.next().toString());
					currentY = plotValue(currentReading);

					// are we passing over mean temp? first downwards
					if (prevReading > GrapherApplet.meanTemp && currentReading < GrapherApplet.meanTemp)
					{
						// slope of line
						float m = (prevY - currentY)/(prevX - currentX);
						// formula for line is : y = mx + b
						// therefore substitute prevX and prevY into form to find b
						float b = prevY - m * prevX;
						// now we need to get xValue where line crosses the mean temp
						// formula = (y - b)/m where y = meanY
						meanX = (meanY - b)/m;
						g.setColor(Color.red);
						g.drawLine((int)prevX, prevY, (int)meanX, meanY);
						g.setColor(Color.blue);
						g.drawLine((int)meanX, meanY, (int)currentX, currentY);
					}
					
					// If both readings equal the mean, this and the next test both draw, and the
					// black test below draws last, so black wins.
					if ( prevReading >= GrapherApplet.meanTemp && currentReading >= GrapherApplet.meanTemp)
					{
						// draw red line always above mean temp
						g.setColor(Color.red);
						g.drawLine((int)prevX, prevY, (int)currentX, currentY);
					}

					if ( prevReading <= GrapherApplet.meanTemp && currentReading <= GrapherApplet.meanTemp)
					{
						// draw blue line here
						g.setColor(Color.blue);
						g.drawLine((int)prevX, prevY, (int)currentX, currentY);
					}

					// check now for passing over mean temp upwards
					if (prevReading < GrapherApplet.meanTemp && currentReading > GrapherApplet.meanTemp)
					{
						// slope of line
						float m = (prevY - currentY)/(prevX - currentX);
						// formula for line is : y = mx + b
						// therefore substitute prevX and prevY into form to find b
						float b = prevY - m * prevX;
						// now we need to get xValue where line crosses the mean temp
						// formula = (y - b)/m where y = meanY
						meanX = (meanY - b)/m;
						g.setColor(Color.blue);
						g.drawLine((int)prevX, prevY, (int)meanX, meanY);
						g.setColor(Color.red);
						g.drawLine((int)meanX, meanY, (int)currentX, currentY);
					}
					
					// test: drawn alone on mean temp line? then colour = black
					if (prevReading == GrapherApplet.meanTemp && currentReading == GrapherApplet.meanTemp)
					{
						g.setColor(Color.black);
						g.drawLine((int)prevX, prevY, (int)currentX, currentY);
					}
					// Carry this point forward as the start of the next segment.
					prevX = currentX;
					prevY = currentY;
					prevReading = currentReading;
				}
			}
			else								// this is drawing the 'block graph'
			{
				Iterator arrListIterator = arrList.iterator();
				prevX = pixelsPerVLine;
				while (arrListIterator.hasNext())
				{
					prevReading = Integer.parseInt(arrListIterator.next().toString());
					prevY = plotValue(prevReading);
					if (prevReading > GrapherApplet.meanTemp)	// red block
					{
						g.setColor(Color.red);
					}
					if (prevReading < GrapherApplet.meanTemp)   // blue block
					{
						g.setColor(Color.blue);
					}
					if (prevReading == GrapherApplet.meanTemp)  // black block
					{
						g.setColor(Color.black);
					}

					// Positive readings fill from their own y down to the zero line.
					if (prevReading > 0)
					{
						g.fillRect((int)prevX, prevY, (int)pixelsPerVLine,
						(int)(prevReading * pixelsPerDegree));
					}
					else
					{
						// Zero and negative readings fill from the zero line downward by their
						// size; a zero reading gives height 0.
						g.fillRect((int)prevX, prevY - (int)(Math.abs(prevReading) * pixelsPerDegree),
							(int)pixelsPerVLine, prevY - plotValue(0));
					}
					prevX += pixelsPerVLine;
				}
			}
		}
		else
		{
			// Clearing inside paint resets bClrGraph, so this pass draws only the grid and the
			// next one draws new readings.
			clearArrayList();
		}

	}
}
