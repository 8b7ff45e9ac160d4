/*
 * Draws the temperature labels beside the graph, one per horizontal grid line, from yMax at the
 * top down to yMin.
 */
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.text.NumberFormat;

public class ScaleCanvas extends Canvas
{
	GrapherApplet graph;
	private float degreesPerHLine;
	private float pixelsPerHLine;

	public ScaleCanvas(GrapherApplet ga)
	{
		graph = ga;
	}

	public void paint(Graphics g)
	{
		// With yMax 40, yMin 0 and yGrid 4, each line is 10 degrees apart, giving labels 40.00
		// down to 0.00.
		degreesPerHLine = (graph.yMax - graph.yMin)/graph.yGrid;
		// The extra two spacings leave a margin above and below, matching the grid spacing.
		pixelsPerHLine = graph.yDim/((float)graph.yGrid + 2);
		setBackground(graph.graphBGColor);
		g.setColor(Color.black);
		int xValue = 5;
		float yValue = pixelsPerHLine + 4;
		// USE THIS TO DRAW THE TEMPERATURE SCALE
		g.setFont(new Font("Dialog", Font.PLAIN, 10));
        	NumberFormat numberFormat = NumberFormat.getNumberInstance();
        	numberFormat.setGroupingUsed(false);
        	numberFormat.setMaximumFractionDigits(2);
        	numberFormat.setMinimumFractionDigits(2);
		double scaleValue = graph.yMax;
		for ( int count = 0; count <= graph.yGrid; count ++ )
		{
			g.drawString(numberFormat.format(scaleValue), xValue, (int)yValue);
			scaleValue -= degreesPerHLine;
			yValue += pixelsPerHLine;
		}
	}
}
