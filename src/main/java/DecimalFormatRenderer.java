/*
 * Table cell renderer that formats numeric values with a DecimalFormat pattern, right-aligns them
 * and can fix the text and background colors.
 */
import java.awt.Color;
import java.awt.Component;
import java.text.DecimalFormat;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

public class DecimalFormatRenderer extends DefaultTableCellRenderer {
	private static final long serialVersionUID = -1356060097060392400L;
	private final DecimalFormat formatter;
	private final Color textColor;
	private final Color backgroundColor;

	public DecimalFormatRenderer(String format) { this(format, null, null); }
	public DecimalFormatRenderer(String format, Color textColor) { this(format, textColor, null); }
	public DecimalFormatRenderer(String format, Color textColor, Color backgroundColor) {
		formatter = new DecimalFormat(format);
		this.textColor = textColor;
		this.backgroundColor = backgroundColor;
		setHorizontalAlignment(SwingConstants.RIGHT);
	}
	
	/**
	 * Every value must be a Number; its formatted text replaces it before the parent renders the
	 * cell, e.g. the pattern "#,##0" shows 12345 as 12,345.
	 */
	public Component getTableCellRendererComponent(JTable table, Object value,
		boolean isSelected, boolean hasFocus, int row, int column) {
		// first format the number
		value = formatter.format((Number) value);
		// And pass it on to parent class
		JLabel renderer =
			(JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		// A non-null color overrides whatever the parent chose, including the selection highlight;
		// null leaves the parent's choice.
		if (textColor != null) renderer.setForeground(textColor);
		if (backgroundColor != null) renderer.setBackground(backgroundColor);
		return renderer;
	}
	
}
