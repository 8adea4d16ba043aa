/*
 * Holds one country's totals from a daily report (confirmed, deaths, recovered, active), plus
 * three percentages of confirmed derived from them. Values come from explicit counts or from a
 * single CSV record, and the accumulate methods add further records or whole reports. Every path
 * that changes a count ends by calling setRates, so the percentages always match the current
 * counts. The nested comparators order reports by name or by one chosen numeric field.
 */
import java.util.Comparator;

import org.apache.commons.csv.CSVRecord;

public class CountryDailyReport {
	public String name;
	public int confirmed;
	public int deaths;
	public int recovered;
	public int active;
	public double deathRate;
	public double recoveryRate;
	public double activeRate;

	/**
	 * Orders by String.compareTo, so the ordering is case-sensitive and follows character codes.
	 */
	public static class NameComparator implements Comparator<CountryDailyReport>{
		public NameComparator() { }
		public int compare(CountryDailyReport c1, CountryDailyReport c2) {
		    return c1.name.compareTo(c2.name);
		}
	}
	
	/**
	 * The field is chosen by the name given at construction; any name not matched below falls to
	 * the default label and compares confirmed counts.
	 */
	public static class NumericFieldComparator implements Comparator<CountryDailyReport>{
		private final String numericFieldName;
		public NumericFieldComparator(String numericFieldName) { this.numericFieldName = numericFieldName; }
		public int compare(CountryDailyReport c1, CountryDailyReport c2) {
			double v1, v2;
			switch (numericFieldName) {
			case "confirmed":
			default:
				v1 = c1.confirmed; v2 = c2.confirmed;
				break;
			case "deaths":
				v1 = c1.deaths; v2 = c2.deaths;
				break;
			case "recovered":
				v1 = c1.recovered; v2 = c2.recovered;
				break;
			case "active":
				v1 = c1.active; v2 = c2.active;
				break;
			case "deathRate":
				v1 = c1.deathRate; v2 = c2.deathRate;
				break;
			case "recoveryRate":
				v1 = c1.recoveryRate; v2 = c2.recoveryRate;
				break;
			case "activeRate":
				v1 = c1.activeRate; v2 = c2.activeRate;
				break;
			}
		    // Int counts are widened to double so one comparison serves every field; e.g. 5.0
		    // against 7.5 returns -1, and equal values return 0.
		    if (v1 > v2) return 1 ;
		    	else return ( v1 == v2 ) ? 0 : -1;
		}
	}
		
	public CountryDailyReport(String name, int confirmed, int deaths, int recovered, int active) {
		this.name		= name;
		this.confirmed	= confirmed;
		this.deaths		= deaths;
		this.recovered	= recovered;
		this.active		= active;
		setRates();
	}

	/**
	 * Columns are read by header name; a missing or non-integer value, such as an empty cell,
	 * becomes 0 instead of failing the whole record.
	 */
	public CountryDailyReport(CSVRecord csvRecord) {
		name = csvRecord.get("Country_Region");
		try { confirmed	= Integer.parseInt(csvRecord.get("Confirmed"));
		}
		catch (Exception exc) { confirmed = 0; }
		try { deaths = Integer.parseInt(csvRecord.get("Deaths"));
		}
		catch (Exception exc) { deaths = 0; }
		try { recovered	= Integer.parseInt(csvRecord.get("Recovered"));
		}
		catch (Exception exc) { recovered =0; }
		try { active	= Integer.parseInt(csvRecord.get("Active"));
		}
		catch (Exception exc) { active = 0; }
		setRates();
	}
	
	/**
	 * Adds a further record's counts for the same country; a value that cannot be parsed is
	 * skipped and the existing total is kept.
	 */
	public void accumulate(CSVRecord csvRecord) {
		try { confirmed	+= Integer.parseInt(csvRecord.get("Confirmed"));
		}
		catch (Exception exc) {  }
		try { deaths += Integer.parseInt(csvRecord.get("Deaths"));
		}
		catch (Exception exc) {  }
		try { recovered	+= Integer.parseInt(csvRecord.get("Recovered"));
		}
		catch (Exception exc) {  }
		try { active += Integer.parseInt(csvRecord.get("Active"));
		}
		catch (Exception exc) {  }
		setRates();
	}
	
	public void accumulate(CountryDailyReport otherCountry) {
		confirmed	+= otherCountry.confirmed;
		deaths 		+= otherCountry.deaths;
		recovered	+= otherCountry.recovered;
		active		+= otherCountry.active;
		setRates();
	}

	/**
	 * Each rate is a percentage of confirmed, e.g. 50 deaths of 2000 confirmed gives deathRate
	 * 2.5; with no confirmed cases all three are set to 0 instead of dividing by zero.
	 */
	private void setRates() {
		if (confirmed == 0) {
			deathRate		= 0.0;
			recoveryRate	= 0.0;
			activeRate		= 0.0;
		}
		else {
			deathRate = 100.0*deaths/confirmed;
			recoveryRate = 100.0*recovered/confirmed;
			activeRate = 100.0*active/confirmed;
		}
	}
	
	public String toString() {
		return String.format("%s, c:%d, d:%d, r:%d, a:%d, dr:%.2f%%, rr:%.2f%%, ar:%.2f%%",
			name, confirmed, deaths, recovered, active, deathRate, recoveryRate, activeRate);
	}
	
}
