/*
 * Groups the rows of one daily report CSV by country, summing rows that share a Country_Region
 * into a single CountryDailyReport, and sorts the result by name. getWorld sums all countries into
 * a WORLD entry, and getTableModel turns the list into a read-only table with one row per country.
 */
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

import org.apache.commons.csv.CSVRecord;

public class DailyReport {
	
	public Date date;
	public List<CountryDailyReport> countries;
	
	public DailyReport(Date date, List<CSVRecord> csvRecords) {
		this.date = date;
		countries = new ArrayList<CountryDailyReport>();
		for (CSVRecord csvRecord : csvRecords) {
			String countryName = csvRecord.get("Country_Region");
			CountryDailyReport country = null;
			// A linear search by exact name: the first row for a country creates its entry and
			// later rows add to it, so building time grows with rows times countries.
			for (int i = 0; i < countries.size(); i++) {
				if (countries.get(i).name.equals(countryName)) {
					country = countries.get(i);
					break;
				}
			}
			if (country == null) {
				countries.add(new CountryDailyReport(csvRecord));
			}
			else {
				country.accumulate(csvRecord);
			}
		}
		Collections.sort(countries, new CountryDailyReport.NameComparator());
	}
	
	public CountryDailyReport getWorld() {
		// Starts from zero counts, so the world rates are recomputed from the summed totals rather
		// than averaged from country rates.
		CountryDailyReport world = new CountryDailyReport("WORLD", 0, 0, 0, 0);
		for (CountryDailyReport country : countries) {
			world.accumulate(country);
		}
		return world;
	}
	
	public TableModel getTableModel() {
		String[] headers = {"Country", "Confirmed", "Deaths", "Recovered", "Active", "Death %", "Recovery %", "Active %"};
		Object[][] rows = new Object[countries.size()][headers.length];
		for (int row = 0; row < countries.size(); row++) {
			CountryDailyReport country = countries.get(row);
			rows[row][0] = country.name;				// Country
			rows[row][1] = country.confirmed;			// Confirmed
			rows[row][2] = country.deaths;				// Deaths
			rows[row][3] = country.recovered;			// Recovered
			rows[row][4] = country.active;				// Active
			rows[row][5] = country.deathRate;			// Death Rate
			rows[row][6] = country.recoveryRate;		// Recovery Rate
			rows[row][7] = country.activeRate;			// Active Rate
		}
		TableModel model = new DefaultTableModel(rows, headers) {
			private static final long serialVersionUID = 1L;
	        // Column types come from the first row's values (String, Integer, Double) so the table
	        // can sort and render numbers, which needs at least one row; the next override makes
	        // every cell read-only.
	        @Override
	        public Class getColumnClass(int column) { return getValueAt(0, column).getClass(); }
	        @Override
	        public boolean isCellEditable(int rowIndex, int colIndex) { return false; }
	    };
		return model;
	}
	
	public void print() {
		System.out.println("Date: "+this.date);
		for (CountryDailyReport c : countries) {
			System.out.println(c);
		}
	}
		
}
