/*
 * Loads all the data the program shows and starts the GUI. The constructor downloads three global
 * time-series CSVs, then the most recent daily report it can find, then reads the demography
 * workbook, and finally puts a WORLD total at the front of each country list. main shows an info
 * window while this loading runs, opens a table window built from the combined data, and only then
 * disposes of the info window.
 */
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import javax.swing.UIManager;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVParser;
import org.apache.commons.csv.CSVRecord;

public class Covid19 {

	public static String version = "v1.01";
	
	public DailyReport		dailyReport		= null;
	public TimeSeries		timeSeries		= null;
	public Demography		demography		= null;
	
	/**
	 * The base address can be replaced through the jhu.url system property; the time-series and
	 * daily-report files are read from folders below it.
	 */
	public Covid19() throws Exception {
		String	jhuURL			= System.getProperty("jhu.url", "https://raw.githubusercontent.com/CSSEGISandData/COVID-19/master/csse_covid_19_data/");
		String	timeSeriesURL	= jhuURL+"csse_covid_19_time_series/";
		String	dailyReportsURL	= jhuURL+"csse_covid_19_daily_reports/";
		String	demographyFile	= "Demography.xlsx";
		// fetch CSV files from GitHub, or from the address set in the system property jhu.url
		List<CSVRecord> csvRecordsConfirmed = fetchCSV(timeSeriesURL+"time_series_covid19_confirmed_global.csv");
		List<CSVRecord> csvRecordsDeaths = fetchCSV(timeSeriesURL+"time_series_covid19_deaths_global.csv");
		List<CSVRecord> csvRecordsRecovered = fetchCSV(timeSeriesURL+"time_series_covid19_recovered_global.csv");
		timeSeries = new TimeSeries(csvRecordsConfirmed, csvRecordsDeaths, csvRecordsRecovered);
		// get the latest data available
		DateFormat sdf = new SimpleDateFormat("MM-dd-yyyy");
		GregorianCalendar calendar = new GregorianCalendar();
		// Starts two days ahead and steps back one day on each failure, so the first date whose
		// file downloads and parses is used; at most five years of days are tried, and if every
		// attempt fails dailyReport stays null.
		calendar.add(Calendar.DAY_OF_MONTH, 2);
		for (int i = 0; i < 5*365; i++) {
			try {
				// Formatting the date and parsing it back drops the time of day, so the report
				// date is midnight of that day.
				String sDate = sdf.format(calendar.getTime());
				List<CSVRecord> csvRecords = fetchCSV(dailyReportsURL+sDate+".csv");
				dailyReport = new DailyReport(sdf.parse(sDate),csvRecords);
				break;
			}
			catch (Exception exc) {
				// move to previous day and try again
				calendar.add(Calendar.DAY_OF_MONTH, -1);
			}
		}
		// Read from a relative file name, which is resolved against the working directory.
		demography = new Demography(demographyFile);
		// get totals for world
		CountryTimeSeries worldTimeSeries = timeSeries.getWorld();
		// Each world total is computed before it is inserted, so it never counts itself; index 0
		// puts WORLD first in each list.
		timeSeries.countries.add(0, worldTimeSeries);
		CountryDailyReport worldDailyReport = dailyReport.getWorld();
		dailyReport.countries.add(0, worldDailyReport);
		CountryDemography worldDemography = demography.getWorld();
		demography.countries.add(0,worldDemography);
	}
	
	private List<CSVRecord> fetchCSV(String sUrl) throws Exception {
		URL url = new URL(sUrl);
		Reader reader = new InputStreamReader(url.openStream());
		// The first row is used as the header so records can be read by column name; blank lines
		// are skipped and values trimmed.
		CSVParser parser = new CSVParser(reader,CSVFormat.RFC4180 .withDelimiter(',').
			withFirstRecordAsHeader().withIgnoreEmptyLines().withIgnoreSurroundingSpaces().withTrim());
		try {
			return parser.getRecords();
		} finally {
			// closing the parser closes the network stream too
			parser.close();
		}
	}
	
	// main method
	public static void main(String[] args) throws Exception {
		// Windows look and feel
	    try {
	        // Switches to the Windows look and feel when it is installed; any failure is ignored
	        // and the default stays.
	        for (UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels()) {
	            if ("Windows".equals(info.getName())) {
	                UIManager.setLookAndFeel(info.getClassName());
	                break;
	            }
	        }
	    } catch (Exception exc) {}
		    // display info window
		GuiInfo infoWindow = new GuiInfo(version);
		infoWindow.setLocationRelativeTo(null);
		infoWindow.setVisible(true);
		// read TimeSeries and DailyReports csv files from GitHub
		Covid19 data = new Covid19();
		// display data on table
		String title = "COVID-19 Status";
		DateFormat sdf = new SimpleDateFormat("EEEE, MMMM d, yyyy");
		// The caption is HTML so the data date and the demography file version can be shown in red
		// bold.
		String caption = "<html>JHU Data Date : <b style='color:red'>"+sdf.format(data.dailyReport.date);
		caption += "</b>&nbsp; &nbsp; &nbsp; &nbsp;Demography Data Version : <b style='color:red'>" + 
			data.demography.fileVersion + "</b>";
		new GuiTable(data, title, caption, Utilities.getTableModel(data.dailyReport, data.demography, data.timeSeries),
			null).setVisible(true);
		// remove info window
		infoWindow.setVisible(false);
		// The info window is released only after the table window has been made visible.
		infoWindow.dispose();
		infoWindow = null;
	}
	
}
