/*
 * Turns per-country COVID-19 case series into Swing chart windows, builds the country statistics
 * table, and computes effective reproduction (Re) estimates. `plot` and `plotRe` each check their
 * input and build one y array and one legend name per drawn line. They fill in default labels for
 * any null argument and then pass everything to `linePlot`, which opens the window. `getRe` and
 * `getReSeries` give the Re figures used by both `plotRe` and `getTableModel`. `getTableModel`
 * joins the daily report, demography and time series by country name into one read-only row per
 * country.
 */
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

import org.math.plot.Plot2DPanel;
import org.math.plot.plots.LinePlot;

public class Utilities
{
	public static ImageIcon getRandomVirusIcon()
	{
		// `5*Math.random()` lies in [0,5), so after the cast and +1 `iconNo` is 1 to 5; for
		// example, 0.99 gives 4.95, then 4, then icon 5.
		int iconNo = 1 + (int) (5*Math.random());
		return new ImageIcon(Utilities.class.getResource("/media/CoronaVirus"+iconNo+".png"));
	}
	
	/**
	 * Returns false, and opens no window, when the list is null or empty, no series kind is
	 * selected, or a country asked to normalize has no demography entry; otherwise it shows one
	 * window and returns true.
	 */
	public static boolean plot(List<CountryTimeSeries> countries, TimeSeries timeSeries, Demography demography, 
			boolean includeConfirmed, boolean includeDeaths, boolean includeRecovered,
			int numberOfTimesToDifferentiate, 
			boolean setMinimumStartCount, double minimumStartCount,
			boolean addDots, 
			boolean positiveValues,
			boolean normalize, double normalizeValue, boolean normalizeByPeople, boolean normalizeByArea, 
			ImageIcon windowIcon, String windowTitle, int windowWidth, int windowHeight, String xLabel, String yLabel)
	{	
		if (countries==null) return false;	
		if (countries.isEmpty()) return false;
		
		int numCountries = countries.size();	
		// The x axis length comes from the first country's confirmed array, so every country is
		// expected to cover the same number of days.
		int numDays = countries.get(0).confirmed.length;
	
		int numPlotsPerCountry = 0;
		if (includeConfirmed) numPlotsPerCountry++;
		if (includeDeaths) numPlotsPerCountry++;
		if (includeRecovered) numPlotsPerCountry++;
		if (numPlotsPerCountry==0) return false;
					
		double[] x = new Series(0, numDays-1).get();
		// There is one row per country per selected kind: three countries with confirmed and
		// deaths selected give six rows, in country order, each country's rows ordered confirmed,
		// deaths, recovered.
		double[][] ys = new double[numCountries*numPlotsPerCountry][];
		String[] yNames = new String[numCountries*numPlotsPerCountry];
		
		int ysIndex = 0;
		int yNamesIndex = 0;		
		
		for (CountryTimeSeries cts : countries)
		{
			// cd is read only to normalize, which a country without demography figures can't be,
			// so then nothing is plotted.
			CountryDemography cd = demography.getCountry(cts.name);
			// Returning here drops the whole plot, including countries already processed earlier
			// in the loop.
			if (normalize && cd==null) return false;
			
			// An unselected kind gets a placeholder Series that is never transformed or read,
			// because every later step checks the same include flag.
			Series sConfirmed = includeConfirmed ? new Series(cts.confirmed) : new Series(0,1);
			Series sDeaths = includeDeaths ? new Series(cts.deaths) : new Series(0,1);
			Series sRecovered = includeRecovered ? new Series(cts.recovered) : new Series(0,1);						
				
			// When both flags are set, people takes precedence over area; with neither set,
			// nothing is scaled. Example: normalizeValue 1,000,000 and population 50,000,000 scale
			// by 0.02.
			if (normalize)
			{
				if (normalizeByPeople)
				{
					if (includeConfirmed) sConfirmed.scale(normalizeValue / cd.population);
					if (includeDeaths) sDeaths.scale(normalizeValue / cd.population);
					if (includeRecovered) sRecovered.scale(normalizeValue / cd.population);
				}
				else if (normalizeByArea)
				{
					if (includeConfirmed) sConfirmed.scale(normalizeValue / cd.landArea);
					if (includeDeaths) sDeaths.scale(normalizeValue / cd.landArea);
					if (includeRecovered) sRecovered.scale(normalizeValue / cd.landArea);
				}
			}
			// The order is scale, then start threshold, then differentiate, then minimum. So with
			// normalize on, `minimumStartCount` is compared against the already normalized values.
			if (setMinimumStartCount)
			{
				if (includeConfirmed) sConfirmed.leftRemoveValuesLessThan(minimumStartCount);
				if (includeDeaths) sDeaths.leftRemoveValuesLessThan(minimumStartCount);
				if (includeRecovered) sRecovered.leftRemoveValuesLessThan(minimumStartCount);
			}			
			if (includeConfirmed) sConfirmed.differentiate(numberOfTimesToDifferentiate);
			if (includeDeaths) sDeaths.differentiate(numberOfTimesToDifferentiate);
			if (includeRecovered) sRecovered.differentiate(numberOfTimesToDifferentiate);
			
			if (positiveValues)
			{
				if (includeConfirmed) sConfirmed.setMinimum(1);
				if (includeDeaths) sDeaths.setMinimum(1);
				if (includeRecovered) sRecovered.setMinimum(1);
			}			
			
			// The indexes advance only for selected kinds, which keeps `ys[i]` paired with
			// `yNames[i]`.
			if (includeConfirmed) ys[ysIndex++] = sConfirmed.get();					
			if (includeDeaths) ys[ysIndex++] = sDeaths.get();					
			if (includeRecovered) ys[ysIndex++] = sRecovered.get();					
			
			// With a single country the legend names leave out the country name.
			if (numCountries==1)
			{
				if (includeConfirmed) yNames[yNamesIndex++] = "Confirmed";
				if (includeDeaths) yNames[yNamesIndex++] = "Deaths";
				if (includeRecovered) yNames[yNamesIndex++] = "Recovered";				
			}
			else if (numCountries>1)				
			{								
				if (includeConfirmed) yNames[yNamesIndex++] = cts.name + " Confirmed";
				if (includeDeaths) yNames[yNamesIndex++] = cts.name + " Deaths";
				if (includeRecovered) yNames[yNamesIndex++] = cts.name + " Recovered";				
			}
		}
							
		// Defaults replace only null arguments; values the caller supplies are used unchanged.
		if (windowIcon==null)
			windowIcon = getRandomVirusIcon();
		if (windowTitle==null)
		{
			if (numCountries==1)
				windowTitle = countries.get(0).name + " : COVID-19";
			else if (numCountries>1)
				windowTitle = "COVID-19";			
			// The start-of-data suffix is added only when the series are not trimmed by a start
			// threshold.
			if (!setMinimumStartCount)
				windowTitle += " (Since 01/22/2020)";
		}
		if (xLabel==null)
			xLabel = "Days";
		if (yLabel==null)
		{
			yLabel = "Count";
			// One apostrophe is added per differentiation, so 2 gives "Count ''".
			if (numberOfTimesToDifferentiate>0) 
			{
				yLabel += " ";
				for (int i=0; i<numberOfTimesToDifferentiate; i++)
					yLabel += "'";
			}
			if (normalize)
			{
				// `normalizeValue` is truncated to an int and printed with grouping: 1000000 gives
				// "[Per 1,000,000 people]". The threshold prints with two decimals, so 5 gives
				// "[>=5.00]".
				if (normalizeByPeople)
					yLabel += String.format(" [Per %,d people]", (int)normalizeValue);
				else if (normalizeByArea)
					yLabel += String.format(" [Per %,d sq km]", (int)normalizeValue);
			}
			if (setMinimumStartCount)
				yLabel += String.format(" [>=%.2f]", minimumStartCount);
			if (positiveValues)
				yLabel += " [>=1]"; 
		}					
		
		linePlot(windowIcon, windowTitle, windowWidth, windowHeight, xLabel, yLabel, addDots, x, ys, yNames);
		
		return true;
	}
		
	/**
	 * Plots one Re line per country, built from day-to-day Re values. It returns false, opening no
	 * window, only for a null or empty list.
	 */
	public static boolean plotRe(List<CountryTimeSeries> countries, 
			int movingAverageLength,
			boolean addDots, boolean positiveValues,
			ImageIcon windowIcon, String windowTitle, int windowWidth, int windowHeight, String xLabel, String yLabel)
	{
		if (countries==null) return false;
		if (countries.isEmpty()) return false;
		
		int numCountries = countries.size();
		int numDays = countries.get(0).confirmed.length;
		
		double[] x = new Series(0, numDays-1).get();
		double[][] ys = new double[numCountries][];
		String[] yNames = new String[numCountries];
		
		int ysIndex = 0;
		int yNamesIndex = 0;
		
		for (CountryTimeSeries cts : countries)
		{
			// The chain caps values at 100 before the moving average is taken.
			Series sRe = getReSeries(cts).setMaximum(100).movingAverage(movingAverageLength); 
							
			if (positiveValues)
				sRe.setMinimum(1);			
			
			ys[ysIndex++] = sRe.get();					
						
			if (numCountries==1)
				yNames[yNamesIndex++] = cts.name;				
			else if (numCountries>1)				
				yNames[yNamesIndex++] = cts.name;				
		}
		
		
		if (windowIcon==null)
			windowIcon = getRandomVirusIcon();
		if (windowTitle==null)
		{
			if (numCountries==1)
				windowTitle = countries.get(0).name + " : COVID-19";
			else if (numCountries>1)
				windowTitle = "COVID-19";			
			// Unlike `plot`, there is no start trimming here, so the suffix is always added.
			windowTitle += " (Since 01/22/2020)";	
		}
		if (xLabel==null)
			xLabel = "Days";
		if (yLabel==null)
		{
			yLabel = "Re";
			// A length below 2 adds no moving-average tag to the label.
			if (movingAverageLength>=2) yLabel += String.format(" [MA %d]", movingAverageLength);
			if (positiveValues) yLabel += " [>=1]"; 
		}					
		
		linePlot(windowIcon, windowTitle, windowWidth, windowHeight, xLabel, yLabel, addDots, x, ys, yNames);
		
		return true;
	}	
	
	/**
	 * Each `ys[i]` is drawn against the shared `x` under the name `yNames[i]`, so `yNames` needs
	 * at least as many entries as `ys`.
	 */
	public static void linePlot(ImageIcon windowIcon, String windowTitle, int windowWidth, int windowHeight, 
			String xLabel, String yLabel, 
			boolean drawDots,
			double[] x, double[][] ys, String[] yNames)
    {
        // create the PlotPanel (usable as a JPanel); its legend goes at SOUTH
        Plot2DPanel plot = new Plot2DPanel();       
        
        for (int i=0; i<ys.length; i++)
        {
        	// add a line plot to the PlotPanel
        	int plotIndex = plot.addLinePlot(yNames[i], x, ys[i]);
        	
        	// optionally mark each data point with a dot
        	if (drawDots)
        		((LinePlot) plot.getPlot(plotIndex)).draw_dot = true;
        }      
        
        plot.addLegend("SOUTH");
        
        // Axis 0 is x and axis 1 is y.
        plot.setAxisLabel(0, xLabel);
        plot.setAxisLabel(1, yLabel);
        
        Border border = plot.getBorder();
        // Adds 5 px of inner space on the left and right and 10 px at the bottom, inside the
        // panel's existing border.
        Border margin = new EmptyBorder(0, 5, 10, 5);
        plot.setBorder(new CompoundBorder(border, margin));
        
		// put the PlotPanel in a JFrame like a JPanel
        final JFrame window = new JFrame(windowTitle);
        // `DISPOSE_ON_CLOSE` closes only this window, so several plot windows can be open and
        // closing one does not end the program.
        window.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        window.setLocationByPlatform(true);
        window.add(plot);
        // An explicit size is used only when both dimensions are positive; otherwise the frame
        // packs to the panel's preferred size.
        if (windowWidth>0 && windowHeight>0)
        	window.setSize(windowWidth, windowHeight);
        else
        	window.pack();
        if (windowIcon!=null)
        	window.setIconImage(windowIcon.getImage());
        // The frame is built on the calling thread, and only showing it is queued onto the event
        // dispatch thread.
        SwingUtilities.invokeLater(new Runnable()
        {
			@Override
			public void run()
			{				
				window.setVisible(true);
			}        	
        });
    }
	
	/**
	 * Assumes the header's default renderer is a `JLabel`. That renderer is shared by every header
	 * cell, so all column headers of the table take the alignment.
	 */
	public static void setTableHeaderHorizontalAlignment(JTable table, int alignment)
	{
		TableCellRenderer headerRenderer = table.getTableHeader().getDefaultRenderer();
		JLabel headerLabel = (JLabel) headerRenderer;
		headerLabel.setHorizontalAlignment(alignment);
	}	
	
	/**
	 * Re is (C(t)-C(t-n)) divided by the change in recovered plus deaths over the same n days.
	 * Example: confirmed up 200 and recovered plus deaths up 100 gives 2.0. A 0/0 result (NaN) and
	 * an exception, such as n reaching past the first day, both return -0.0. Values below -1 are
	 * clamped to -1.
	 */
	public static double getRe(CountryTimeSeries cts, int n)
	{
		// Re ~ -S'/R' over the last n days, where S' = -(C(t) - C(t-n))
		// and R' is the change in recovered plus deaths
		try
		{
			int lastIndex = cts.confirmed.length-1;
			double susceptiblePrime = - cts.confirmed[lastIndex] + cts.confirmed[lastIndex-n];
			double recoveredT = cts.recovered[lastIndex] + cts.deaths[lastIndex];
			double recoveredTMinusN = cts.recovered[lastIndex-n] + cts.deaths[lastIndex-n];
			double recoveredPrime = recoveredT - recoveredTMinusN;
			
			double Re = - susceptiblePrime / recoveredPrime;
							
			if (Double.isNaN(Re))
				return -0.0;
			if (Re<-1.0)
				return -1.0;
			
			return Re;
		}
		catch (Exception e)
		{
			return -0.0;
		}		
	}
	
	/**
	 * Same formula over one step: confirmed 1000 to 1100, and recovered plus deaths 500 to 550,
	 * give 100/50 = 2.0. The int difference becomes a double before dividing, so the division is
	 * floating point.
	 */
	public static double getRe(int confirmed, int recovered, int deaths, int confirmedPrevious, int recoveredPrevious, int deathsPrevious)
	{
		// Re ~ -S'/R' between two consecutive samples, where S' = -(C(t) - C(t-1))
		// and R' is the change in recovered plus deaths
		try
		{
			double susceptiblePrime = - confirmed + confirmedPrevious;
			
			double recoveredPrime = (recovered+deaths) - (recoveredPrevious+deathsPrevious);
			
			double Re = - susceptiblePrime / recoveredPrime;
							
			if (Double.isNaN(Re))
				return -0.0;
			if (Re<-1.0)
				return -1.0;
			
			return Re;
		}
		catch (Exception e)
		{
			return -0.0;
		}		
	}
	

	/**
	 * Day 0 has no previous day and stays 0. Each later day i uses day i against day i-1, so
	 * recovered and deaths must be at least as long as confirmed.
	 */
	public static Series getReSeries(CountryTimeSeries cts)
	{
		int length = cts.confirmed.length;
		double[] Re = new double[length];
		Re[0] = 0;
		for (int i=1; i<length; i++)
			Re[i] = Utilities.getRe(cts.confirmed[i], cts.recovered[i], cts.deaths[i], 
					cts.confirmed[i-1], cts.recovered[i-1], cts.deaths[i-1]);
			
		return new Series(Re);
	}
	
	public static TableModel getTableModel(DailyReport report, Demography demography, TimeSeries timeSeries)
	{
		// Swing renders these HTML headers with bold, colored subscripts. Each row must supply
		// exactly one value per header.
		String[] headers = 
			{ "<html><b>Country</b>", "<html><b>Confirmed</b>", "<html><b>Active</b>", "<html><b>Recovered</b>", "<html><b>Deaths</b>", 
			  "<html><b style='color:rgb(255,0,0);'>A<small><sub>C</sub></small></b>", 
			  "<html><b style='color:rgb(255,0,0);'>R<small><sub>C</sub></small></b>", 
			  "<html><b style='color:rgb(255,0,0);'>D<small><sub>C</sub></small></b>", 			  
			  
			  "<html><b style='color:rgb(0,200,0);'>C<small><sub>P</sub></small></b>", 			  
			  "<html><b style='color:rgb(0,200,0);'>A<small><sub>P</sub></small></b>",
			  "<html><b style='color:rgb(0,200,0);'>R<small><sub>P</sub></small></b>",
			  "<html><b style='color:rgb(0,200,0);'>D<small><sub>P</sub></small></b>",
			  
			  "<html><b style='color:rgb(0,100,255);'>C<small><sub>1M</sub></small></b>", 			  
			  "<html><b style='color:rgb(0,100,255);'>A<small><sub>1M</sub></small></b>", 
			  "<html><b style='color:rgb(0,100,255);'>R<small><sub>1M</sub></small></b>", 
			  "<html><b style='color:rgb(0,100,255);'>D<small><sub>1M</sub></small></b>",
			  
			  "<html><b>R<small><sub>e</sub><sup>1</sup</small></b>",			  
			  "<html><b>R<small><sub>e</sub><sup>7</sup</small></b>",
			  "<html><b>R<small><sub>e</sub><sup>14</sup</small></b>",
			  
			  "<html><b>r<small><sub>C</sub></small></b>",
			  "<html><b>r<small><sub>R</sub></small></b>",
			  "<html><b>r<small><sub>D</sub></small></b>",

			  
			  "<html><b>&Atilde;ge</b>",
			  "<html><b>Population</b>",
			  "<html><b>Share</b>",
			  "<html><b>Area (Km<small><sup>2 </sup></small>)</b>",
			  "<html><b>Share</b>",
			  "<html><b>P/Km<small><sup>2 </sup></small></b>" };

		Object[][] rows = new Object[report.countries.size()][headers.length];
	
		for (int row = 0; row < report.countries.size(); row++) 
		{
			CountryDailyReport country = report.countries.get(row);
			CountryDemography countryDemography = demography.getCountry(country.name);
			CountryTimeSeries countryTimeSeries = timeSeries.getCountry(country.name);
			
			rows[row][0] = country.name;
			rows[row][1] = country.confirmed;
			rows[row][2] = country.active;
			rows[row][3] = country.recovered;
			rows[row][4] = country.deaths;
			rows[row][5] = country.activeRate;
			rows[row][6] = country.recoveryRate;
			rows[row][7] = country.deathRate;
			// The placeholders are boxed Integers, while computed values are boxed Doubles.
			// Columns 8 to 15 stay 0 for a country with no demography entry.
			rows[row][8] = 0;
			rows[row][9] = 0;
			rows[row][10] = 0;
			rows[row][11] = 0;
			rows[row][12] = 0;
			rows[row][13] = 0;
			rows[row][14] = 0;
			rows[row][15] = 0;
			if (countryDemography!=null)
			{
				// Columns 8 to 11 are percentages of population and 12 to 15 are per million: 5000
				// confirmed in 10,000,000 people gives 0.05 and 500.
				rows[row][8] = 100.0*country.confirmed/countryDemography.population;
				rows[row][9] = 100.0*country.active/countryDemography.population;
				rows[row][10] = 100.0*country.recovered/countryDemography.population;
				rows[row][11] = 100.0*country.deaths/countryDemography.population;				
				rows[row][12] = 1e6*country.confirmed/countryDemography.population;
				rows[row][13] = 1e6*country.active/countryDemography.population;
				rows[row][14] = 1e6*country.recovered/countryDemography.population;
				rows[row][15] = 1e6*country.deaths/countryDemography.population;								
			}
			
			rows[row][16] = 0;
			rows[row][17] = 0;
			rows[row][18] = 0;
			rows[row][19] = 0;
			rows[row][20] = 0;
			rows[row][21] = 0;
			if (countryTimeSeries!=null)
			{
				// Columns 16 to 18 hold Re over 1, 7 and 14 days. Columns 19 to 21 hold element 3
				// of each series' growth model result.
				rows[row][16] = getRe(countryTimeSeries, 1);
				rows[row][17] = getRe(countryTimeSeries, 7);
				rows[row][18] = getRe(countryTimeSeries, 14);
								
				rows[row][19] = new Series(countryTimeSeries.confirmed).getExponentialGrowthModel()[3];
				rows[row][20] = new Series(countryTimeSeries.recovered).getExponentialGrowthModel()[3];
				rows[row][21] = new Series(countryTimeSeries.deaths).getExponentialGrowthModel()[3];				
			}
			
			rows[row][22] = 0;
			rows[row][23] = 0;
			rows[row][24] = 0;
			rows[row][25] = 0;
			rows[row][26] = 0;
			rows[row][27] = 0;
			if (countryDemography!=null)
			{
				rows[row][22] = countryDemography.medianAge;
				rows[row][23] = countryDemography.population;
				rows[row][24] = countryDemography.worldShare;
				rows[row][25] = countryDemography.landArea;
				// Column 26 is this country's land area as a percentage of
				// `demography.totalLandArea`.
				rows[row][26] = 100.0*countryDemography.landArea/demography.totalLandArea;
				rows[row][27] = countryDemography.density;				
			}			
		}
		
		DefaultTableModel model = new DefaultTableModel(rows, headers) 
		{
			private static final long serialVersionUID = 1L;
			@Override
			public Class getColumnClass(int column) 
			{
		        // The column class is taken from row 0's value, so the first country's value type
		        // decides the class reported for the whole column.
		        return getValueAt(0, column).getClass();
		    }
			@Override
			public boolean isCellEditable(int rowIndex, int colIndex) 
			{
		        // Every cell is read-only.
		        return false;
		    }
		};		
		
		return model;
	}	
}
