/*
 * Loads per-country demography rows from an xlsx workbook into CountryDemography objects, keeps
 * running totals of population and land area, and sets each country's share of the total once
 * every row is read. getCountry finds a country by exact name, returning null when none matches,
 * and getWorld builds a WORLD entry from the totals.
 */
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;

public class Demography {
	
	public String fileVersion;
	public long totalPopulation;
	public double totalLandArea;
	public List<CountryDemography> countries;
	
	public Demography(String filename) throws Exception {
		// read the demography xlsx file
		Workbook workbook = WorkbookFactory.create(new File(filename));
		try {
			// get version
			Sheet sVersion = workbook.getSheet("Version");
			// The version text is taken from cell B1 of the Version sheet.
			fileVersion = sVersion.getRow(0).getCell(1).getStringCellValue().trim();
			totalPopulation = 0;
			totalLandArea = 0;
			countries = new ArrayList<CountryDemography>();
			// read population data
			Sheet sheet = workbook.getSheet("Demography");
			int numFirstRow = sheet.getFirstRowNum();
			int numLastRow = sheet.getLastRowNum();
			Row row;
			// The first row is skipped as a header; the columns read are name, population, median
			// age and land area.
			for (int r = numFirstRow+1; r <= numLastRow; r++) {
				row = sheet.getRow(r);
				String name = row.getCell(0).getStringCellValue();
				long population = (long) row.getCell(1).getNumericCellValue();
				double medianAge = row.getCell(2).getNumericCellValue();
				double landArea = row.getCell(3).getNumericCellValue();
				countries.add(new CountryDemography(name, population, medianAge, landArea));
				totalPopulation += population;
				totalLandArea += landArea;
			}
		} finally {
			// closed also when a row can't be read
			workbook.close();
		}
		// Shares need the final total, so they are set only after every row has been summed.
		for (CountryDemography country : countries) {
			country.setWorldShare(totalPopulation);
		}
	}
	
	public CountryDemography getCountry(String sCountry) {
		for (CountryDemography country : countries) {
			if (sCountry.equals(country.name)) return country;
		}
		return null;
	}
	
	public CountryDemography getWorld() {
		// Median ages are averaged weighted by population, e.g. 100 people at 30 and 300 at 40
		// give 37.5.
		double weightedMedianAge = 0;
		for (CountryDemography country : countries) {
			weightedMedianAge += country.population*country.medianAge;
		}
		weightedMedianAge /= totalPopulation;
		CountryDemography world = new CountryDemography("WORLD", totalPopulation, weightedMedianAge, totalLandArea);
		// With a positive total, the world's share of itself comes out as 100.
		world.setWorldShare(totalPopulation);
		return world;
	}

}
