/*
 * Keeps one country's per-day confirmed, deaths and recovered counts as three parallel int arrays
 * indexed by day. Building from a CSV record fills only the series named by whichSeries, and the
 * other two arrays stay zero until accumulate adds to them. Rows for the same country and whole
 * country objects can be summed into an existing one. plot hands the three arrays to a line chart,
 * and the comparators sort by name or by the last day's value.
 */
import java.util.Comparator;

import org.apache.commons.csv.CSVRecord;

public class CountryTimeSeries {
	public String name;
	public int confirmed[];
	public int deaths[];
	public int recovered[];
	
	public static class NameComparator implements Comparator<CountryTimeSeries>{
		
		public NameComparator() { }
		public int compare(CountryTimeSeries c1, CountryTimeSeries c2) {
		    return c1.name.compareTo(c2.name);
		}
		
	}
	
	public static class NumericFieldComparator implements Comparator<CountryTimeSeries>{
		
		private final String numericFieldName;
		public NumericFieldComparator(String numericFieldName) { this.numericFieldName = numericFieldName; }
		/**
		 * Compares the value on the last day of the chosen series; unmatched names use confirmed.
		 */
		public int compare(CountryTimeSeries c1, CountryTimeSeries c2) {
			int v1, v2;
			switch (numericFieldName) {
			case "confirmed":
			default:
				v1 = c1.confirmed[c1.confirmed.length-1]; v2 = c2.confirmed[c2.confirmed.length-1];
				break;
			case "deaths":
				v1 = c1.deaths[c1.deaths.length-1]; v2 = c2.deaths[c2.deaths.length-1];
				break;
			case "recovered":
				v1 = c1.recovered[c1.recovered.length-1]; v2 = c2.recovered[c2.recovered.length-1];
				break;
			}
		    if (v1 > v2) return 1 ;
	    	else return ( v1 == v2 ) ? 0 : -1;
		}
	}
	
	/**
	 * All three arrays start at zero with the given length, ready to be summed into.
	 */
	public CountryTimeSeries(String name, int numberOfDays) {
		this.name	= name;
		confirmed	= new int[numberOfDays];
		deaths		= new int[numberOfDays];
		recovered	= new int[numberOfDays];
	}

	/**
	 * The first four columns hold labels, so day i is read from column i+4; e.g. a record of 100
	 * columns gives 96 days. Values that don't parse are stored as -1.
	 */
	public CountryTimeSeries(CSVRecord csvRecord, String whichSeries) {
		int numberOfDays = csvRecord.size()-4;
		name	= csvRecord.get("Country/Region");
		confirmed	= new int[numberOfDays];
		deaths		= new int[numberOfDays];
		recovered	= new int[numberOfDays];
		int[] array;
		switch (whichSeries) {
		case "confirmed":
			array = confirmed; break;
		case "deaths":
			array = deaths; break;
		case "recovered":
			array = recovered; break;
		default:
			throw new RuntimeException("Incorrect series selection");
		}
		for (int i = 0; i < numberOfDays; i++) {
			try {
				array[i] = Integer.parseInt(csvRecord.get(i+4));
			}
			catch (Exception exc) { array[i] = -1; }
		}
	}
	
	/**
	 * Adds day values from another row into the chosen array, and unparseable values leave that
	 * day unchanged. The record's day count drives the loop, so it must not exceed this object's
	 * array length.
	 */
	public void accumulate(CSVRecord csvRecord, String whichSeries) {
		int numberOfDays = csvRecord.size()-4;
		int[] array;
		switch (whichSeries) {
		case "confirmed":
			array = confirmed; break;
		case "deaths":
			array = deaths; break;
		case "recovered":
			array = recovered; break;
		default:
			throw new RuntimeException("Incorrect series selection");
		}
		for (int i = 0; i < numberOfDays; i++) {
			try { array[i] += Integer.parseInt(csvRecord.get(i+4));
			}
			catch (Exception exc) {  }
		}
	}
	
	/**
	 * Sums day by day up to this object's length, so the other country's arrays must be at least
	 * as long.
	 */
	public void accumulate(CountryTimeSeries otherCountry) {
		for (int i = 0; i < confirmed.length; i++) {
			confirmed[i] += otherCountry.confirmed[i];
			deaths[i]	 += otherCountry.deaths[i];
			recovered[i] += otherCountry.recovered[i];
		}
	}
	
	/**
	 * Plots day indexes 0 to n-1 on x against the three series; with positiveCounts every zero
	 * count is drawn as 1, so no plotted zero remains.
	 */
	public void plot(boolean drawDots, boolean positiveCounts) {
		int size = confirmed.length;
		// create x,y
		double x[] = new double[size];
		double y[][] = new double[3][size];
		String yNames[] = { "Confirmed", "Deaths", "Recovered"};
		for (int i = 0; i < size; i++) {
			x[i] = i;
			y[0][i] = confirmed[i];		if (positiveCounts) if (confirmed[i] == 0) y[0][i] = 1;
			y[1][i] = deaths[i];		if (positiveCounts) if (deaths[i] == 0) y[1][i] = 1;
			y[2][i] = recovered[i];		if (positiveCounts) if (recovered[i] == 0) y[2][i] = 1;
		}
		Utilities.linePlot(Utilities.getRandomVirusIcon(), name+" : COVID-19 (Since 01/22/2020)",
			700, 300, "Days", "Count", drawDots, x, y, yNames);
	}
	
	/**
	 * The size shown is the day count of the confirmed array.
	 */
	public String toString() {
		return String.format("%s, size:%d", name, confirmed.length);
	}

}
