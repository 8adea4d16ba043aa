/*
 * Holds one country's population, median age and land area, plus the density and the share of a
 * given world population derived from them, with comparators to sort by name or by a numeric
 * field.
 */
import java.util.Comparator;

public class CountryDemography {
	public String name;
	public long population;
	public double medianAge;
	public double landArea;
	public double density;
	public double worldShare;
	
	public static class NameComparator implements Comparator<CountryDemography>{
		
		public NameComparator() { }
		public int compare(CountryDemography c1, CountryDemography c2) {
		    return c1.name.compareTo(c2.name);
		}
		
	}
	
	/**
	 * Unmatched field names fall to the default label and compare population, which is widened
	 * from long to double.
	 */
	public static class NumericFieldComparator implements Comparator<CountryDemography>{
		
		private final String numericFieldName;
		public NumericFieldComparator(String numericFieldName) { this.numericFieldName = numericFieldName; }
		public int compare(CountryDemography c1, CountryDemography c2) {
			double v1, v2;
			switch (numericFieldName) {
			case "population":
			default:
				v1 = c1.population; v2 = c2.population;
				break;
			case "medianAge":
				v1 = c1.medianAge; v2 = c2.medianAge;
				break;
			case "landArea":
				v1 = c1.landArea; v2 = c2.landArea;
				break;
			case "density":
				v1 = c1.density; v2 = c2.density;
				break;
			case "worldShare":
				v1 = c1.worldShare; v2 = c2.worldShare;
				break;
			}
		    if (v1 > v2) return 1 ;
	    	else return ( v1 == v2 ) ? 0 : -1;
		}
	}
	
	/**
	 * Density is people per unit of land area; a zero or negative area gives density 0. worldShare
	 * stays 0 until setWorldShare is called.
	 */
	public CountryDemography(String name, long population, double medianAge, double landArea) {
		this.name		= name;
		this.population	= population;
		this.medianAge	= medianAge;
		this.landArea	= landArea;
		worldShare		= 0;
		if (landArea > 0) {
			density = population/landArea;
		}
		else {
			density = 0;
		}
	}
	
	/**
	 * Percentage of the given total, e.g. 50 of 1000 gives 5.0; a total of zero or less yields 0.
	 */
	public void setWorldShare(long worldPopulation) {
		if (worldPopulation > 0) {
			worldShare = 100.0 * population / worldPopulation;
		}
		else {
			worldShare = 0;
		}
	}
	
	public String toString() {
		return String.format("%s, p:%d, ma:%.1f, la:%.0f, d:%.1f, ws:%.3f%%",
			name, population, medianAge, landArea, density, worldShare);
	}
	
}
