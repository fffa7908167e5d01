package ZalbeRio;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.text.NumberFormat;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * This panel displays the V-to-mu transfer function, along with the hovering values of actual V's and mu's.
 * 
 * It is a panel object within the overall Graphical User Interface (GUI) for the program.
 */
public class V_to_mu_plot extends JPanel {

	/** link to parent panel in next layer of hierarchy */
	SingleCMPanel theSingle_CM_Panel = null;
	
	/** 
	 * Stores the network (MAC) data
	 */
	private Mac theMac = null;

	//for the values of the axes labels
	/** Prints out the plot axis values in human readable form (e.g., '1.0' instead of '100.00000001') */
	public NumberFormat m_FloatFormat = NumberFormat.getNumberInstance();

	//for the probability values associated with each stimulus-code 
	public NumberFormat m_FloatFormat_prob = NumberFormat.getNumberInstance();
    
    /** The color of the markers of incorrectly lost codes */
    Color incorrectLossColor = new Color(255, 153, 153);
    
    /** The number of Activation intervals represented on the x (neural activation) axis. */
    int numX_AxisTicks = 10;
    
    /** The number of Choice Probability intervals represented on the y (choice probability axis. */
    int numY_AxisTicks = 10;  
    
    /**
     * The last pointer position; paintComponent tests it against each marker to decide which hover
     * values to draw.
     */
    int mouse_X, mouse_Y;

	/** The distance from the peak of the curve (at V of 1) up to the top of the window */
	int sigmoidUpperBufferPixels = 60;
	
	/** The amount of space between the very top of the window and the peak of the sigmoid */
	int topMarginPixels = 40;  //the highest point of the sigmoid is topMarginPixels+sigmoidUpperBufferPixels
	
	/** The space reserved at the bottom of the window for the X-axis-label. */
    int x_axis_label_space_height = 80;  //enough room for two lines of X-axis-labels
	
	/** The number of pixels represented by the y-axis of the window. */
	int plotHeightPixels = 0;
	
	/** The height of the entire window containing this panel. */
	int overallHeight = 0;
	
	/** Sets the margin between the edge of the panel and the y-axis of the plot. */
	int plotOrigin_X_Inset = 90;
	
	/** The number of pixels represented by the x-axis of the window. */
    int plotWidthPixels = 500;
    
    /** Enough buffer on the right for the hovering information */
    int x_AxisRightBufferPixels = 20;
    
    /** The width of the area that includes the x-axis of the plot. */
    int overallWidth = plotOrigin_X_Inset+plotWidthPixels + x_AxisRightBufferPixels;

	//Theoretically, the following should update with the resizing of the window.  For now, they are constants pre-set to work well with the window size
	int m_x_label_baseline = 30; // sets the baseline vertical position for the x-axis label
	int m_y_label_left_marg = 20;
	
	//the following is set when painting, and is the number of pixels for each unit along the axis.
	float m_x_scaler = 1.0f;
	/**
	 * Pixels per unit of mu, reset on every paint from the current plot height.
	 */
	float m_y_scaler = 1.0f;	
	MainCSA_demoPanel m_Controller = null;
	
    //The color of the plot of the V-to-mu transfer function  
    Color V_to_mu_fn_color = Color.red;
    
    /** The thickness of the line representing the relationship between activation and choice probability. */
    private float V_to_mu_fn_thickness = 3f;
	BasicStroke m_ThickStroke = new BasicStroke(3.0f);
	static final float dash1[] = {10.0f};
	/**
	 * The single dash length gives 10 px dashes with 10 px gaps, used for the crosstalk threshold
	 * lines.
	 */
	static final BasicStroke dashed = new BasicStroke(1.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10.0f, dash1, 0.0f);

	/** 
	 * Constructor to initialize the panel containing the function representing the relationship between V (local familiarity) and mu (choice probability) from a CSA network.
	 */
	public V_to_mu_plot() 
	{
		initComponents();
		//for the values of the axes labels
		m_FloatFormat.setMaximumFractionDigits( 2 );
		// Minimum integer digits of 0 makes 0.5 print as ".5", while 1 still prints as "1.0".
		m_FloatFormat.setMinimumFractionDigits( 1 );
		m_FloatFormat.setMinimumIntegerDigits( 0 );
		//For supporting and displaying probabilities
		m_FloatFormat_prob.setMaximumFractionDigits( 4 );
		m_FloatFormat_prob.setMinimumFractionDigits( 1 );
		// With at most one integer digit, values of 10 or more lose their leading digits, so this
		// format suits values below 10 such as probabilities.
		m_FloatFormat_prob.setMaximumIntegerDigits( 1 );
		m_FloatFormat_prob.setMinimumIntegerDigits( 0 );
	}

	/** 
	 * Called by the program to enable this panel access to a panel that handles the 3-dimensional distribution information, which will be displayed using this panel
	 * @param planLevel the panel containing the 3-dimensional space representing the distribution of local familiarity (V) values
	 */
	public void set_CM_plan_class(SingleCMPanel planLevel) {
		theSingle_CM_Panel = planLevel;
	}

	/** 
	 * Called by the program to give this panel access to the program's controller, which contains many variables used by this panel for information (ie crosstalk thresholds).
	 * @param controller the program's controller
	 */
	public void SetController(MainCSA_demoPanel controller) {
		m_Controller = controller;
	}	
  
	/** 
	 * Sets up the panel's appearance and its mouse and component listeners.
	 */
	private void initComponents()//GEN-BEGIN:initComponents
    {
		setBackground(new java.awt.Color(255, 255, 255));
		setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 153, 51)));
		// At 700 x 500 the plot box is 590 px wide and 320 px tall under the 60 px buffer.
		setMinimumSize(new java.awt.Dimension(700, 500));
		setPreferredSize(new java.awt.Dimension(700, 500));
		addMouseMotionListener(new java.awt.event.MouseMotionAdapter() {
			public void mouseMoved(java.awt.event.MouseEvent evt) {
				formMouseMoved(evt);
			}
		});
		addMouseListener(new java.awt.event.MouseAdapter() {
			public void mouseClicked(java.awt.event.MouseEvent evt) {
				formMouseClicked(evt);
			}
		});
		addComponentListener(new java.awt.event.ComponentAdapter() {
			public void componentShown(java.awt.event.ComponentEvent evt) {
				formComponentShown(evt);
			}
		});
    }//GEN-END:initComponents

	private void formComponentShown(java.awt.event.ComponentEvent evt)//GEN-FIRST:event_formComponentShown
	{
		this.repaint();
		// The controller must be set through SetController before this panel is first shown.
		m_Controller.repaint();
	}//GEN-LAST:event_formComponentShown

	private void formMouseClicked(java.awt.event.MouseEvent evt)//GEN-FIRST:event_formMouseClicked
	{
		// Clicks are ignored once 20 cells exist, which matches the limit in addCell.
		//Limit the number of cells.
		if (this.theMac.K >= 20)
			return;
		if (this.addCell(evt.getX(),evt.getY()))
		{
			// The dependent distributions are updated before a code is chosen, so the accuracies
			// are computed from the new cell.
			theMac.updateDependentDistributions();
			theMac.chooseCodeAndComputeAccuracies();
            
			//Plot the new point on the Function plot
			this.repaint();
			this.theSingle_CM_Panel.repaint();  //Can this be replaced by a selective repaint?
			m_Controller.get_Mac_Panel().repaint();
            
 			//To update the label of accuracy, based on the updated Mac.
			m_Controller.updateStatsControls();
   		}
	}//GEN-LAST:event_formMouseClicked
    
	private void formMouseMoved(java.awt.event.MouseEvent evt)//GEN-FIRST:event_formMouseMoved
	{
		mouse_X = evt.getX();
		mouse_Y = evt.getY();
		// Repainting on every move lets the hover readout follow the pointer.
		this.repaint();
	}//GEN-LAST:event_formMouseMoved
    
	public boolean addCell(int x, int y)
	{
		overallHeight = this.getHeight();
		// Layout is recomputed from the current size, exactly as in paintComponent, so a click
		// maps to the same V that was drawn at that pixel even after a resize.
		plotHeightPixels = overallHeight -topMarginPixels-sigmoidUpperBufferPixels-x_axis_label_space_height;
		overallWidth = this.getWidth();
		plotWidthPixels = overallWidth - plotOrigin_X_Inset - this.x_AxisRightBufferPixels;
		//Within the bounds for the plot? (Note: still don't select on top of the label of the X axis).
		if (x < this.plotOrigin_X_Inset || x > this.overallWidth - this.x_AxisRightBufferPixels || y < topMarginPixels || y > overallHeight-x_axis_label_space_height)
				return false;
		// Returns true for any in-bounds click even when K is already 20, though then no cell is
		// added.
		if (theMac.K < 20)
		{
			theMac.K++;
			x=x-plotOrigin_X_Inset;  //adjust for the space on the left reserved for labels and the y axis
			
			//convert x value to a neural activation, V, based on the currently displayed range
			float new_V_val = (float)x / plotWidthPixels;
			// The arrays must hold K entries before the new cell is written at index K - 1.
			theMac.ensureArraySizes(theMac.K);
			theMac.specifyNewCell_Vs( (theMac.K - 1), new_V_val);
		}
		return true;
	}
    
	Font axisValuesFont = new Font("Serif", Font.BOLD, 14);
	Font axisVarFont = new Font("Serif", Font.BOLD, 24);
	Font hoveringValsFont = new Font("Serif", Font.BOLD, 18);
	Font titleFont = new Font("Serif", Font.BOLD, 24);

	/** 
	 * This is a built-in Java method defined to actually do the drawing. 
	 * 
	 * It can be instructed (redirected) to call explicitly for a re-doing of th drawing
	 * 
	 * @param g the graphic environment on which something is drawn
	 */
	public void paintComponent( Graphics g ) 
	{
		super.paintComponent( g );
		Graphics2D g2 = (Graphics2D) g;
        
		g2.setColor(Color.BLACK);
        
		//set the scaling factors between data values and pixels
		overallHeight = this.getHeight();
		plotHeightPixels = overallHeight - topMarginPixels-sigmoidUpperBufferPixels-x_axis_label_space_height;
		overallWidth = this.getWidth();
		plotWidthPixels = overallWidth - plotOrigin_X_Inset - this.x_AxisRightBufferPixels;
		int y_val_of_X_axis_pixels = topMarginPixels + sigmoidUpperBufferPixels + plotHeightPixels;  //X axis (y==0), where the bottom of the mu region is
        
		//first fill in the background color
		if (m_Controller != null)
			g2.setColor(m_Controller.first_CM_background);
		// The filled box includes the buffer above the sigmoid as well as the region down to the x
		// axis.
		g2.fillRect(plotOrigin_X_Inset, topMarginPixels, plotWidthPixels, sigmoidUpperBufferPixels + plotHeightPixels);
		g2.setColor(Color.BLACK);

	 	//X AXIS
	 	//paint the x axis
	 	g2.drawLine(plotOrigin_X_Inset, y_val_of_X_axis_pixels, plotOrigin_X_Inset + plotWidthPixels, y_val_of_X_axis_pixels);
  
	 	//label the x axis
		g2.setFont(axisVarFont);
		String xAxisLabel = "V   ( Local Familiarity )";
		int xAxisLabelWidth = g2.getFontMetrics().stringWidth(xAxisLabel); 
		// Centres the label under the axis; a label wider than the axis gives a negative offset
		// and starts left of the y axis.
		int xAxislabelOffset = (plotWidthPixels-xAxisLabelWidth)/2;
		// The baseline sits 60 px below the x axis, inside the 80 px band reserved for labels.
		g2.drawString( xAxisLabel, plotOrigin_X_Inset + xAxislabelOffset,  overallHeight - x_axis_label_space_height+ m_x_label_baseline+30);

		//SET SCALE OF X AXIS
		g2.setFont(axisValuesFont);
		// The spacing keeps its fraction, so each tick lands where its V is drawn, e.g. 595 px puts
		// the 1.0 tick at 595 px.
		float x_axis_maj_interval = (float)plotWidthPixels / numX_AxisTicks;
		int x_pos = 0;
   
		//Label the x axis motion along the axis in a loop  
		int x;
		for (x = 0; x <= numX_AxisTicks; x++) 
		{
			x_pos = plotOrigin_X_Inset + (int)(x * x_axis_maj_interval);
			g2.drawLine(x_pos, y_val_of_X_axis_pixels + 3, x_pos, y_val_of_X_axis_pixels);

			//x is converted to a float so that the label has decimal values
			g2.drawString(""+ m_FloatFormat.format((float)x / numX_AxisTicks), x_pos - 8, y_val_of_X_axis_pixels + 20);//data value, not pixels
		}
        
		//for the scaling
		m_x_scaler = plotWidthPixels / (float)theMac.getNum_whole_sigmoid_points();
        
		// The mu axis spans 0 to 400, e.g. a 320 px plot gives 0.8 px per unit, so mu = 200 is
		// drawn 160 px above the axis.
		m_y_scaler = plotHeightPixels / 400.0f;
        
		//Y AXIS
	 	//paint the y axis
	 	g2.drawLine(plotOrigin_X_Inset, y_val_of_X_axis_pixels, plotOrigin_X_Inset, topMarginPixels);//bottom and the top
        
		//write the axis label
		g2.setFont(axisVarFont);
		// The mu symbol is placed level with the vertical middle of the plot.
		g2.drawString("\u03bc", m_y_label_left_marg, topMarginPixels + sigmoidUpperBufferPixels + plotHeightPixels/2);
   
		//SET SCALE OF Y AXIS
		//write the y axis INTERVAL labels
		g2.setFont(axisValuesFont);
		float y_axis_maj_interval = (float)plotHeightPixels / numY_AxisTicks;
		int y_pos = 0;
   
		for (int y = 0; y <= numY_AxisTicks; y++) 
		{
			y_pos = y_val_of_X_axis_pixels - (int)(y * y_axis_maj_interval);
			g2.drawLine(plotOrigin_X_Inset - 3, y_pos, plotOrigin_X_Inset, y_pos);
			// Labels run 0, 40, ..., 400 in steps of 400 / numY_AxisTicks, matching the 400-unit
			// range of m_y_scaler.
			g2.drawString(""+ m_FloatFormat.format((400.0f / numY_AxisTicks) * y), plotOrigin_X_Inset - 40, y_pos + 5);
		}
        
		//Draw that line to the right of the plot to include the Plan V and mu values.  Maybe this should instead be a separate Panel?
		g2.drawLine(plotOrigin_X_Inset + plotWidthPixels, y_val_of_X_axis_pixels, plotOrigin_X_Inset + plotWidthPixels, topMarginPixels);
		//Draw the line at the topMax
		g2.drawLine(plotOrigin_X_Inset, topMarginPixels, plotOrigin_X_Inset + plotWidthPixels, topMarginPixels);
        
 		int y = 0;
        
		//THE FUNCTION
		// Draw the V-to-mu function
		g2.setColor(V_to_mu_fn_color);
        
		// create a basic stroke and set it as the stroke for the graphics object
		BasicStroke stroke = new BasicStroke(V_to_mu_fn_thickness);
		g2.setStroke(stroke);
        
		//Draw the function line as multiple segments
		int last_x = 0;
		int last_y = 0;
		int x_end = 0;
		
		float[] V_array =theMac.getWhole_sigmoid_V();
		float[] mu_array = theMac.getWhole_sigmoid_mu();
		//Establish the starting point of the line
		last_x = (int)(V_array[0] * plotWidthPixels);
		last_y = y_val_of_X_axis_pixels - (int)(mu_array[0] * m_y_scaler);
		for(x = 1; x < theMac.getNum_whole_sigmoid_points(); x++)
		{
			//the next value for the start of the line
			x_end = (int) (V_array[x] * plotWidthPixels);
			y = y_val_of_X_axis_pixels - (int) (mu_array[x] * m_y_scaler);
			g2.drawLine(plotOrigin_X_Inset + last_x, last_y, plotOrigin_X_Inset + x_end, y);
			last_x = x_end;
			last_y = y;
		}//for
        
		//Grow the hovering values 
		int winnerIndex = theMac.getWinningIndex(0);
		int max_V_Index = theMac.getMax_V_Index(0);
                
		g2.setFont(hoveringValsFont);
		for (int z = 0; z < this.theMac.K; z++)
		{
			x_pos = (int)(this.theMac.get_specific_V_val(0, z) * plotWidthPixels);
			x_pos = x_pos + plotOrigin_X_Inset;
			//Set different colors based on loss's.
			if ((z==max_V_Index)&&(z!=winnerIndex))  //loss
				g2.setColor(incorrectLossColor);
			else if (z==winnerIndex)  //win,coded
				g2.setColor(Color.black);
			else //win, not coded
				g2.setColor(Color.lightGray);
			g2.drawLine(x_pos, y_val_of_X_axis_pixels + 7, x_pos, y_val_of_X_axis_pixels+3);
			y_pos = y_val_of_X_axis_pixels - (int)(this.theMac.get_specific_mu_val(0, z) * m_y_scaler);
			// The stem runs from just above the axis to the marker, in the win or loss colour
			// chosen above.
			g2.drawLine(x_pos, y_val_of_X_axis_pixels - 1, x_pos, y_pos + 2);
			g2.setColor(Color.BLACK);
			g2.fillOval(x_pos - 3, y_pos - 3, 6, 6);

			//Only draw hovering values if the "Show Hovering Values" checkbox is not checked. (!isShowHoveringVals())
			if (!m_Controller.isShowHoveringVals())
			if ((mouse_X >= x_pos-3) && (mouse_X <= x_pos + 3)&& (mouse_Y>= y_pos-3) && (mouse_Y<=  y_pos + 3))
			{ 
    			g2.drawString(""+m_FloatFormat.format(this.theMac.get_specific_mu_val(0, z)), x_pos - 20, y_pos - 20);//data value, not pixels
    			//for the probabilities for the hovering value
    			g2.drawString(""+m_FloatFormat_prob.format(this.theMac.get_specific_mu_val(0, z)/theMac.muSum.get(0).doubleValue()), x_pos - 20, y_pos - 46);//data value, not pixels
			}
		}//END: for z-loop of loop through all possible coded-for stimuli
        
        
		//Option to show hovering values.
		if (m_Controller.isShowHoveringVals())
		{
			g2.setFont(axisValuesFont);
			double y_val = 0;
            
			//Set color to black for printing out numbers
			g2.setColor(Color.BLACK);
			
			for (int z = 0; z < this.theMac.K; z++)
			{
				x_pos = (int)(this.theMac.get_specific_V_val(0, z) * plotWidthPixels);
				x_pos = x_pos + plotOrigin_X_Inset;
				
				//Activation values:
				g2.drawString(""+m_FloatFormat.format(this.theMac.get_specific_mu_val(0, z)), x_pos - 20, topMarginPixels + sigmoidUpperBufferPixels + plotHeightPixels - (int)(this.theMac.get_specific_mu_val(0, z) * m_y_scaler) - 20);//data value, not pixels
  	
				//Probability values:
				y_val = this.theMac.get_specific_mu_val(0, z) / theMac.muSum.get(0).doubleValue();
   				g2.drawString(""+m_FloatFormat_prob.format(y_val), x_pos-20,topMarginPixels + sigmoidUpperBufferPixels + plotHeightPixels-(int)(this.theMac.get_specific_mu_val(0, z)*m_y_scaler)-40);
			}//for z  	
		}
        
		//Paint the two crosstalk threshold lines
		int x_max_V_in_pixels = 0;
		if (m_Controller != null)
		{
			g2.setColor(Color.lightGray);
			Stroke oldStroke = g2.getStroke();
			g2.setStroke(dashed);
			
			//Line up with the first, lowest threshold line
			if (m_Controller.isCrossTalkRelativeToCurrentMax_V())
				x_max_V_in_pixels = (int)(plotWidthPixels * theMac.GetWinner_V_Val());
			else
				x_max_V_in_pixels = plotWidthPixels;
			// Each crosstalk line sits at its factor times the reference width, e.g. width 590,
			// winner V 0.8 and low factor 0.5 give 90 + (int)(0.5 * 472) = 326.
			int min_crosstalk_x = plotOrigin_X_Inset + (int)(theMac.GetCrossTalkLowLimFactor()*x_max_V_in_pixels);
			g2.drawLine(min_crosstalk_x,overallHeight - x_axis_label_space_height,min_crosstalk_x,topMarginPixels);
			int max_crosstalk_x = plotOrigin_X_Inset + (int)(theMac.GetCrossTalkHighLimFactor()*x_max_V_in_pixels);
			g2.drawLine(max_crosstalk_x,overallHeight - x_axis_label_space_height,max_crosstalk_x,topMarginPixels);
			// Restoring the saved stroke keeps the dash pattern from carrying into whatever is
			// painted next with this Graphics.
			g2.setStroke(oldStroke);//turn off the dotted pattern	
		}
	}//END paintComponent
    
	/** 
	 * Get the line thickness for the V-to-mu plot.
	 * @return the floating point value of the line thickness of the graphed V-to-mu function
	 */
	public float getV_to_mu_fn_thickness() 
	{
		return V_to_mu_fn_thickness;
	}

	/** 
	 * Set the line thickness for the V-to-mu plot.
	 * @param V_to_mu_fn_thickness A floating point value of the line thickness of the graphed V-to-mu function
	 */
	public void setV_to_mu_fn_thickness(float V_to_mu_fn_thickness) 
	{
		this.V_to_mu_fn_thickness = V_to_mu_fn_thickness;
	}

	/**
	 * @return Returns the theMac.
	 */
	public Mac getTheMac() {
		return theMac;
	}

	/**
	 * @param theMac The mac to set.
	 */
	public void setTheMac(Mac theMac) {
		this.theMac = theMac;
	}
}  //END CLASS V_to_mu_plot
