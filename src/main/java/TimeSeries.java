/*
 * Builds per-country time series from three CSV record lists for confirmed cases, deaths and
 * recovered, each laid out as four leading columns followed by one column per day. The constructor
 * parses the day dates from the first confirmed record's header. It then merges the lists into
 * countries keyed by the Country/Region name and sorts them by NameComparator. getWorld sums all
 * countries into a new series on every call.
 */
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.apache.commons.csv.CSVRecord;

public class TimeSeries {

  public Date[] dates; // shared by all countries and the world total

  public List<CountryTimeSeries> countries;

  public TimeSeries(List<CSVRecord> csvRecordsConfirmed, List<CSVRecord> csvRecordsDeaths, List<CSVRecord> csvRecordsRecovered) throws Exception {
    // Needs a non-empty confirmed list, and its header alone sets the day columns for all three
    // lists.
    CSVRecord sample = csvRecordsConfirmed.get(0);
    int numberOfDays = sample.size() - 4; // the first four columns are not dates
    List<String> headers = sample.getParser().getHeaderNames();
    DateFormat sdf = new SimpleDateFormat("M/d/yy");
    dates = new Date[numberOfDays];
    countries = new ArrayList<CountryTimeSeries>();
    for (int i = 0; i<numberOfDays; i++) {
        // A header that does not match M/d/yy throws ParseException out of the constructor.
        dates[i] = sdf.parse(headers.get(i+4));
    }
    integrateList(csvRecordsConfirmed, "confirmed");
    integrateList(csvRecordsDeaths, "deaths");
    integrateList(csvRecordsRecovered, "recovered");
    Collections.sort(countries, new CountryTimeSeries.NameComparator());
  }
  
  /**
   * Linear search by exact name that returns null when no country matches.
   */
  public CountryTimeSeries getCountry(String sCountry) {
      for (CountryTimeSeries country : countries) {
          if (sCountry.equals(country.name)) {
              return country;
          }
      }
      return null;
  }
  
  public CountryTimeSeries getWorld() {
      int numberOfDays = dates.length;
      CountryTimeSeries world = new CountryTimeSeries("WORLD", numberOfDays);
      for (CountryTimeSeries country : countries) {
        world.accumulate(country);
      }
      return world;
  }

  /**
   * The first record naming a country creates its entry, and any later record for that name, in
   * this list or another, is merged through accumulate.
   */
  private void integrateList(List<CSVRecord> list, String whichSeries) {
      for (CSVRecord record : list) {
          String sCountry = record.get("Country/Region");
          CountryTimeSeries country = getCountry(sCountry);
          if (country == null) {
              countries.add(new CountryTimeSeries(record, whichSeries));
          } else {
              country.accumulate(record, whichSeries);
          }
      }
  }

}
