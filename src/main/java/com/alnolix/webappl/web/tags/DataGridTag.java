/*
 * Renders a JSP data grid as an HTML table with sortable column headers, paging controls, optional
 * row selection and an inline script that drives them. Tag attributes and addColumn calls
 * configure the grid. doStartTag reads the grid's page, sort, sort order and selected id from
 * request parameters prefixed with the grid name, and doEndTag builds the whole markup in one
 * buffer and prints it. Hidden inputs with those same prefixed names are updated by the generated
 * script before it calls doAction, so the state reaches the next request, where doStartTag reads
 * it back. The page size comes from a service looked up by srv_name, and after building the output
 * the tag resets its per-use state through release.
 */
package com.alnolix.webappl.web.tags;

import com.alnolix.util.logging.Logger;
import com.alnolix.webappl.blogic.ServiceStorage;
import com.alnolix.webappl.common.Constants;
import com.alnolix.webappl.common.NotFoundException;
import com.alnolix.webappl.db.CustomResultSet;
import com.alnolix.webappl.web.ApplicationProperties;

import java.util.ArrayList;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

@SuppressWarnings( { "unchecked", "serial" })
public class DataGridTag extends TagSupport
{
	private static Logger logger = Logger.getLogger(DataGridTag.class.getName());
	// Fallback display length that getColumnLength returns when a column's length entry does not
	// parse as an integer.
	private static final int DEFAULT_COLUMN_LENGTH = 255;
	// Page size substituted when the named service reports a page size of zero, so such grids show
	// up to this many rows per page.
	private static final int UNLIMITED_PAGESIZE = 50000;

	private CustomResultSet data = null;
	// One entry per column, each a six-element list in addColumn order: name, title, sortable
	// flag, wrap flag, align and length. The index accessors below read these positions.
	private ArrayList<ArrayList> columns = new ArrayList<ArrayList>();
	// Prefix for every request parameter, hidden input, row id and script function the grid emits,
	// so two grids on one page need different names.
	private String name = "DG";
	private String srv_name = "";
	private String sort = "";
	private String sortorder = "";
	// Id of the selected row from the previous request; doEndTag clears it when no rendered row
	// carries it.
	private String selectValue = "";
	// Default rows per page, parsed from a string constant; doEndTag may replace it with the
	// service setting.
	private int pagesize = Integer.parseInt(Constants.DEFAULT_ROWS_PER_PAGE);
	private int page = 1;
	private String idcolumn = null;
	private boolean colorize = false;
	private boolean clickevent = false;
	private boolean dblclickevent = false;
	private boolean extendevent = false;
	private boolean unselect = false;
	private String icon = null;
	private boolean emptyfields = false;

	/**
	 * Id column set method
	 * 
	 * @param idcolumn
	 */
	public void setIdcolumn(String idcolumn)
	{
		this.idcolumn = idcolumn;
	}

	/**
	 * Id column get method
	 * 
	 * @return idcolumn
	 */
	public String getIdcolumn()
	{
		return idcolumn;
	}

	/**
	 * Name set method
	 * 
	 * @param name
	 */
	public void setName(String name)
	{
		this.name = name;
	}

	/**
	 * Name get method
	 * 
	 * @return name
	 */
	public String getName()
	{
		return name;
	}

	/**
	 * Service name get method
	 * 
	 * @return service name
	 */
	public String getSrv_name()
	{
		return srv_name;
	}

	/**
	 * Service name set method
	 * 
	 * @param srv_name
	 */
	public void setSrv_name(String srv_name)
	{
		this.srv_name = srv_name;
	}

	/**
	 * Data get method
	 * 
	 * @return datagrid data
	 */
	public CustomResultSet getData()
	{
		return this.data;
	}

	/**
	 * Data set method
	 * 
	 * @param data
	 */
	public void setData(CustomResultSet data)
	{
		this.data = data;
	}

	/**
	 * Pagesize set method
	 * 
	 * @param pagesize
	 */
	public void setPagesize(int pagesize)
	{
		this.pagesize = pagesize;
	}

	/**
	 * Pagesize get method
	 * 
	 * @return pagesize
	 */
	public int getPagesize()
	{
		return pagesize;
	}

	/**
	 * Colorize set method
	 * 
	 * @param colorize
	 *            true if datagrid coloration is in use, false otherwise
	 */
	public void setColorize(boolean colorize)
	{
		this.colorize = colorize;
	}

	/**
	 * Colorize get method
	 * 
	 * @return true if datagrid coloration is in use, false otherwise
	 */
	public boolean getColorize()
	{
		return colorize;
	}

	/**
	 * Clickevent get method
	 * 
	 * @return clickevent true if clickevent allowed, false otherwise
	 */
	public boolean isClickevent()
	{
		return clickevent;
	}

	/**
	 * Clickevent set method
	 * 
	 * @param clickevent
	 */
	public void setClickevent(boolean clickevent)
	{
		this.clickevent = clickevent;
	}

	/**
	 * DblClickevent get method
	 * 
	 * @return dblclickevent true if dblclickevent allowed, false otherwise
	 */
	public boolean isDblclickevent()
	{
		return dblclickevent;
	}

	/**
	 * DblClickevent set method
	 * 
	 * @param dblclickevent
	 */
	public void setDblclickevent(boolean dblclickevent)
	{
		this.dblclickevent = dblclickevent;
	}

	/**
	 * Extendevent get method
	 * 
	 * @return extendevent true if extendevent allowed, false otherwise
	 */
	public boolean isExtendevent()
	{
		return extendevent;
	}

	/**
	 * Extendevent set method
	 * 
	 * @param extendevent
	 */
	public void setExtendevent(boolean extendevent)
	{
		this.extendevent = extendevent;
	}

	/**
	 * Unselect get method
	 * 
	 * @return unselect true if unselect allowed, false otherwise
	 */
	public boolean isUnselect()
	{
		return unselect;
	}

	/**
	 * Unselect set method
	 * 
	 * @param unselect
	 */
	public void setUnselect(boolean unselect)
	{
		this.unselect = unselect;
	}

	/**
	 * Icon get method
	 * 
	 * @return icon
	 */
	public String getIcon()
	{
		return icon;
	}

	/**
	 * Icon set method
	 * 
	 * @param icon
	 */
	public void setIcon(String icon)
	{
		this.icon = icon;
	}

	/**
	 * Emptyfields get method
	 * 
	 * @return emptyfields true if emptyfields are shown
	 */
	public boolean isEmptyfields()
	{
		return emptyfields;
	}

	/**
	 * Emptyfields set method
	 * 
	 * @param emptyfields
	 */
	public void setEmptyfields(boolean emptyfields)
	{
		this.emptyfields = emptyfields;
	}

	/* DATAGRID COLUMNS SECTION */
	/**
	 * Column name get method
	 * 
	 * @param index
	 *            column index
	 * @return column name
	 */
	public String getColumnName(int index)
	{
		return String.valueOf(columns.get(index).get(0));
	}

	/**
	 * Column title get method
	 * 
	 * @param index
	 *            column index
	 * @return column title
	 */
	public String getColumnTitle(int index)
	{
		return String.valueOf(columns.get(index).get(1));
	}

	/**
	 * Sortable column get method
	 * 
	 * @param index
	 *            column index
	 * @return true if column is sortable, false otherwise
	 */
	public Boolean isColumnSortable(int index)
	{
		// Sortable and wrap are stored as Boolean objects and read back through String.valueOf; a
		// null entry becomes "null" and reads as false.
		return Boolean.valueOf(String.valueOf(columns.get(index).get(2)));
	}

	/**
	 * Wrap attribute get method
	 * 
	 * @param index
	 *            column index
	 * @return true if content is wrapped false otherwise
	 */
	public Boolean isColumnWrap(int index)
	{
		return Boolean.valueOf(String.valueOf(columns.get(index).get(3)));
	}

	/**
	 * Column align attribute get method
	 * 
	 * @param index
	 *            column index
	 * @return align attribute
	 */
	public String getColumnAlign(int index)
	{
		return String.valueOf(columns.get(index).get(4));
	}

	/**
	 * Column length get method
	 * 
	 * @param index
	 *            column index
	 * @return column length
	 */
	public int getColumnLength(int index)
	{
		// A null length becomes the text "null" here, so it falls back to DEFAULT_COLUMN_LENGTH,
		// as does any other non-numeric text.
		String strValue = String.valueOf(columns.get(index).get(5));
		try
		{
			return Integer.parseInt(strValue);
		}
		catch (NumberFormatException e)
		{
			return DEFAULT_COLUMN_LENGTH;
		}
	}

	/**
	 * Column add method
	 * 
	 * @param strColumnName
	 *            column name
	 * @param strColumnTitle
	 *            column title
	 * @param bSortable
	 *            column sort attribute
	 * @param bWrap
	 *            column content wrapping attribute
	 * @param strAlign
	 *            column align attribute
	 * @param strLength
	 *            column length
	 */
	public void addColumn(String strColumnName, String strColumnTitle, Boolean bSortable, Boolean bWrap, String strAlign, String strLength)
	{
		// Entry order must match the index positions used by the get and is methods above.
		ArrayList al = new ArrayList();
		al.add(strColumnName);
		al.add(strColumnTitle);
		al.add(bSortable);
		al.add(bWrap);
		al.add(strAlign);
		al.add(strLength);
		columns.add(al);
	}

	/**
	 * Get column count method
	 * 
	 * @return column count
	 */
	public int getColumnCount()
	{
		return columns.size();
	}

	/**
	 * Start tag processing
	 * 
	 */
	public int doStartTag() throws JspException
	{
		// Reads grid state posted back through the hidden inputs that doEndTag writes. An absent
		// parameter resets to the first page or an empty string, and a non-numeric pager value
		// throws NumberFormatException.
		if (pageContext.getRequest().getParameter(name + "_pager") == null)
		{
			page = 1;
		}
		else
		{
			page = Integer.parseInt(pageContext.getRequest().getParameter(name + "_pager"));
		}
		if (pageContext.getRequest().getParameter(name + "_sort") == null)
		{
			sort = "";
		}
		else
		{
			sort = pageContext.getRequest().getParameter(name + "_sort");
		}
		if (pageContext.getRequest().getParameter(name + "_sortorder") == null)
		{
			sortorder = "";
		}
		else
		{
			sortorder = pageContext.getRequest().getParameter(name + "_sortorder");
		}
		if (pageContext.getRequest().getParameter(name + "_selected") == null)
		{
			selectValue = "";
		}
		else
		{
			selectValue = pageContext.getRequest().getParameter(name + "_selected");
		}
		// Returning EVAL_BODY_INCLUDE processes the tag body into the page before doEndTag renders
		// the grid.
		return EVAL_BODY_INCLUDE;
	}

	/**
	 * End tag processing
	 * 
	 */
	@Override
	public int doEndTag() throws JspException
	{
		// The page size is refreshed from the service before the paging arithmetic below uses it.
		updateDataGridInfo();

		// The sort values go into single-quoted script arguments in the paging links, so they are
		// escaped once here and reused.
		String jsSort = escapeScript(sort);
		String jsSortOrder = escapeScript(sortorder);

		if (columns != null)
		{
			StringBuffer results = new StringBuffer("<table class=\"clsDatagrid\">");

			// Column headers
			results.append("<tr>");
			// The extend column gets an empty header so that header cells and row cells stay
			// aligned.
			if (extendevent)
			{
				results.append("<th></th>");
			}
			for (int i = 0; i < getColumnCount(); i++)
			{
				results.append("<th style=\"text-align:" + getColumnAlign(i) + ";\"");

				// Clicking a sortable header keeps the current page and requests the opposite
				// order: an empty order or ASC asks for DESC, anything else asks for ASC.
				if (isColumnSortable(i))
				{
					results.append(" style=\"cursor: hand;\"");
					results.append(" onclick=\"" + name + "_setdata('" + page + "','" + getColumnName(i) + "','");
					if (sortorder.length() == 0 || "ASC".equals(sortorder))
					{
						results.append("DESC");
					}
					else
					{
						results.append("ASC");
					}
					results.append("');\"");
				}

				results.append(">");
				// The active sort column shows down.gif for an ascending or empty order and up.gif
				// otherwise; other sortable columns show sort.gif.
				if (getColumnName(i).equals(sort))
				{
					if (sortorder.length() == 0 || "ASC".equals(sortorder))
					{
						results.append("<img src=\"" + ApplicationProperties.getInstance().getProperty("ApplicationPath") + "/images/down.gif\" border=\"0\">&nbsp;&nbsp;");
					}
					else
					{
						results.append("<img src=\"" + ApplicationProperties.getInstance().getProperty("ApplicationPath") + "/images/up.gif\" border=\"0\">&nbsp;&nbsp;");
					}
				}
				if (isColumnSortable(i) && !getColumnName(i).equals(sort))
				{
					results.append("<img src=\"" + ApplicationProperties.getInstance().getProperty("ApplicationPath") + "/images/sort.gif\" border=\"0\">&nbsp;&nbsp;");
				}
				results.append(getColumnTitle(i));

				results.append("</th>");
			}
			results.append("</tr>");
			// Datagrid data rows
			int max_page = Integer.parseInt(ApplicationProperties.getInstance().getProperty(ApplicationProperties.DATAGRID_PAGE_LIMIT, Constants.DEFAULT_DATAGRID_MAX_PAGE));

			// With no data, only the headers, hidden inputs and script are emitted.
			if (data != null)
			{
				int lowIndex = 0;
				long highIndex = data.getSize() - 1;
				int iPageCount = 1;

				// Worked example: 45 rows with pagesize 10 give iPageCount 5. Page 3 yields
				// lowIndex 20 and highIndex 29, page 5 yields 40 and 49, clamped to 44, and a
				// requested page 7 falls back to page 1. When all rows fit on one page, page is
				// forced to 1 and the range covers every row.
				if (data.getSize() > pagesize)
				{
					iPageCount = (int) Math.ceil(((double) data.getSize() / pagesize));

					if (iPageCount < page)
					{
						page = 1;
					}
					lowIndex = (pagesize * page) - pagesize;
					highIndex = lowIndex + pagesize - 1;
					if (highIndex >= data.getSize())
					{
						highIndex = data.getSize() - 1;
					}

				}
				else
				{
					page = 1;
				}

				boolean bShowSelected = false;
				// Every record held by the data object is rendered; lowIndex and highIndex are
				// used below only for the filler rows and the range label.
				for (int i = 0; i < data.getDbdo().getRecordsCount(); i++)
				{

					// With click events, each row gets an id made of name, an underscore and its
					// escaped id column value, which the selection script looks up. The row
					// matching selectValue gets gl_selected and records that the selection is
					// still visible.
					if (clickevent)
					{
						if (data.getDbdo().getField(i, idcolumn).equals(selectValue))
						{
							results.append("<tr id=\"" + name + "_" + escapeHtml(data.getDbdo().getField(i, idcolumn)) + "\" class=\"gl_selected\">");
							bShowSelected = true;
						}
						else
						{
							// Without colorize, odd indexes get gl_grey and even ones gl_normal.
							// With colorize, the row's _COLORIZE_ field supplies the class; an
							// empty field falls back to gl_normal here but to odd/even striping in
							// the non-click branch below.
							if (!colorize)
							{
								if (i % 2 == 1)
								{
									results.append("<tr id=\"" + name + "_" + escapeHtml(data.getDbdo().getField(i, idcolumn)) + "\" class=\"gl_grey\">");
								}
								else
								{
									results.append("<tr id=\"" + name + "_" + escapeHtml(data.getDbdo().getField(i, idcolumn)) + "\" class=\"gl_normal\">");
								}
							}
							else
							{
								if (!data.getDbdo().getField(i, "_COLORIZE_").equals(""))
								{
									results.append("<tr id=\"" + name + "_" + escapeHtml(data.getDbdo().getField(i, idcolumn)) + "\" class=\"" + escapeHtml(data.getDbdo().getField(i, "_COLORIZE_")) + "\">");
								}
								else
								{
									results.append("<tr id=\"" + name + "_" + escapeHtml(data.getDbdo().getField(i, idcolumn)) + "\" class=\"gl_normal\">");
								}
							}
						}
					}
					else
					{
						if (!colorize)
						{
							if (i % 2 == 1)
							{
								results.append("<tr class=\"gl_grey\">");
							}
							else
							{
								results.append("<tr class=\"gl_normal\">");
							}
						}
						else
						{
							if (!data.getDbdo().getField(i, "_COLORIZE_").equals(""))
							{
								results.append("<tr class=\"" + escapeHtml(data.getDbdo().getField(i, "_COLORIZE_")) + "\">");
							}
							else
							{
								if (i % 2 == 1)
								{
									results.append("<tr class=\"gl_grey\">");
								}
								else
								{
									results.append("<tr class=\"gl_normal\">");
								}
							}
						}
					}

					// The extend cell links to doAction with name_extend and the row id, and shows
					// the configured image from the application's images folder or the text [x].
					if (extendevent)
					{
						results.append("<td>");
						results.append("<a href=\"javascript:doAction('" + name + "_extend" + "','" + escapeScript(data.getDbdo().getField(i, idcolumn)) + "');\">");
						if (icon != null)
						{
							results.append("<img src=\"" + ApplicationProperties.getInstance().getProperty("ApplicationPath") + "/images/");
							results.append(icon);
							results.append("\" border=\"0\">");
						}
						else
						{
							results.append("[x]");
						}
						results.append("</a>");
						results.append("</td>");
					}
					for (int j = 0; j < getColumnCount(); j++)
					{
						results.append("<td nowrap style=\"text-align:" + getColumnAlign(j) + ";\"");
						// Click handlers sit on each cell rather than on the row; the generated
						// _onClick climbs from the TD to its row.
						if (clickevent)
						{
							results.append(" onclick=\"javascript:" + name + "_onClick('" + escapeScript(data.getDbdo().getField(i, idcolumn)) + "');\"");
						}
						if (dblclickevent)
						{
							results.append(" ondblclick=\"javascript:" + name + "_onDblClick('" + escapeScript(data.getDbdo().getField(i, idcolumn)) + "');\"");
						}
						results.append(">");
						// processValue turns null into a blank cell, truncates long text and
						// escapes the rest.
						results.append(processValue(data.getDbdo().getField(i, getColumnName(j)), j));
						results.append("</td>");
					}

					results.append("</tr>");
				}

				// Dropping a selection that was not rendered keeps the hidden field and the
				// selectedRow script variable from pointing at a missing row.
				if (!bShowSelected)
				{
					selectValue = "";
				}

				// Filler rows pad the page to pagesize. With pagesize 10 and rows 0 to 2 shown, l
				// is 2 and the loop runs for i from 2 through 8, adding 7 blank rows for 10 in
				// total.
				if (emptyfields && (highIndex - lowIndex + 1 < pagesize))
				{
					long l = highIndex - lowIndex;
					for (long i = l; i < (pagesize - 1); i++)
					{
						results.append("<tr class=\"gl_normal\">");
						if (extendevent)
						{
							results.append("<td>&nbsp;</td>");
						}

						for (int j = 0; j < getColumnCount(); j++)
						{
							results.append("<td>&nbsp;</td>");
						}
						results.append("</tr>");
					}
				}

				// Paging control...
				if (iPageCount > 1)
				{
					// The pager cell spans all columns, plus one when the extend column is
					// present.
					if (extendevent)
					{
						results.append("<tr><th colspan=\"" + (getColumnCount() + 1) + "\">");
					}
					else
					{
						results.append("<tr><th colspan=\"" + getColumnCount() + "\">");
					}
					results.append("<table border=\"0\" width=\"100%\" cellpadding=\"0\" cellspacing=\"0\"><tr>");

					if (iPageCount > 1)
					{
						results.append("<th style=\"text-align:left; padding: 0px;\">");
						// First and Previous are links only past page 1; on page 1 they appear
						// greyed out.
						if (page > 1)
						{
							results.append("<a href=\"javascript:" + name + "_setdata('1','" + jsSort + "','" + jsSortOrder + "');\">");
						}
						if (page > 1)
						{
							results.append(" << ");
						}
						else
						{
							results.append(" <font color=\"#DEDFDE\"><<</font> ");
						}
						if (page > 1)
						{
							results.append("</a>");
						}
						if (page > 1)
						{
							results.append("<a href=\"javascript:" + name + "_setdata('" + (page - 1) + "','" + jsSort + "','" + jsSortOrder + "');\">");
						}
						if (page > 1)
						{
							results.append(" Previous ");
						}
						else
						{
							results.append(" <font color=\"#DEDFDE\">Previous</font> ");
						}
						if (page > 1)
						{
							results.append("</a>");
						}
						// The page-number window starts four pages before the current page. Near
						// the start it begins at 1 and ends at PAGE_NUMBER or at the last page.
						// Otherwise it ends six pages after the current one; when that reaches the
						// last page, the window is shifted to end there and to begin PAGE_NUMBER -
						// 1 pages earlier, but not below 1. For example, page 8 of 20 lists pages
						// 4 to 14.
						int startPage = page - 5 + 1;
						int endPage = iPageCount;

						if (startPage <= 0)
						{
							startPage = 1;

							if (iPageCount > Constants.PAGE_NUMBER)
							{
								endPage = Constants.PAGE_NUMBER;
							}
						}
						else
						{
							endPage = page + 6;

							if (endPage >= iPageCount)
							{
								endPage = iPageCount;
								startPage = endPage - Constants.PAGE_NUMBER + 1;

								if (startPage <= 0)
								{
									startPage = 1;
								}
							}
						}

						for (int i = startPage; i <= endPage; i++)
						{
							if (i != page)
							{
								// max_page comes from the DATAGRID_PAGE_LIMIT property or its
								// default constant. Page numbers above it are printed as plain
								// text, so they cannot be requested.
								if (i > max_page)
								{
									results.append(" " + i + " ");
								}
								else
								{
									results.append("<a href=\"javascript:" + name + "_setdata('" + i + "','" + jsSort + "','" + jsSortOrder + "');\"> <u>" + i + "</u> </a>");
								}
							}
							if (i == page)
							{
								results.append(" " + i + " ");
							}
						}

						// Next is live only when a later page exists and the current page is below
						// max_page.
						if (iPageCount > page && page < max_page)
						{
							results.append("<a href=\"javascript:" + name + "_setdata('" + (page + 1) + "','" + jsSort + "','" + jsSortOrder + "');\">");
						}
						if (iPageCount > page && page < max_page)
						{
							results.append(" Next ");
						}
						else
						{
							results.append(" <font color=\"#DEDFDE\">Next</font> ");
						}
						if (iPageCount > page && page < max_page)
						{

							results.append("</a>");
						}

						// The last-page link targets the final page when that page is within
						// max_page, otherwise it targets max_page itself. It is greyed out once
						// the current page has reached max_page.
						if (iPageCount > page)
						{
							if (iPageCount <= max_page)
							{
								results.append("<a href=\"javascript:" + name + "_setdata('" + iPageCount + "','" + jsSort + "','" + jsSortOrder + "');\"> >> </a>");
							}
							else
							{
								if (page < max_page)
								{
									results.append("<a href=\"javascript:" + name + "_setdata('" + max_page + "','" + jsSort + "','" + jsSortOrder + "');\"> >> </a>");
								}
								else
								{
									results.append(" <font color=\"#DEDFDE\">>></font> ");
								}
							}
						}
						else
						{
							results.append(" <font color=\"#DEDFDE\">>></font> ");
						}

						results.append("</th>");
					}
					results.append("<th style=\"text-align:right; padding: 0px;\">");
					// Shows the one-based row range, for example "21-30 of 45" for page 3 of 45
					// rows at ten per page.
					results.append((data.getSize() == 0 ? 0 : lowIndex + 1) + "-" + (highIndex + 1) + " of " + data.getSize());
					results.append("</th>");
					results.append("</tr>");

					results.append("</table></th></tr>");
				}
			}
			results.append("</table>");

			// Reaching exactly max_page adds a notice asking for a narrower query.
			if (page == max_page)
			{
				results.append("You have reached the end of available results. Please, define query more strictly.");
			}

			// These hidden fields carry the page, sort, order, data key and selection back to
			// doStartTag on the next request. Their names must match the parameters read there and
			// the fields the script writes.
			results.append("<input type=\"hidden\" name=\"" + name + "_pager" + "\" value=\"" + page + "\">");
			results.append("<input type=\"hidden\" name=\"" + name + "_sort" + "\" value=\"" + escapeHtml(sort) + "\">");
			results.append("<input type=\"hidden\" name=\"" + name + "_sortorder" + "\" value=\"" + escapeHtml(sortorder) + "\">");
			results.append("<input type=\"hidden\" name=\"" + name + "_key" + "\" value=\"" + (data != null ? data.getKey() : "") + "\">");
			if (clickevent)
			{
				results.append("<input type=\"hidden\" name=\"" + name + "_selected" + "\" value=\"" + escapeHtml(selectValue) + "\">");
			}

			// Datagrid row selection
			results.append("<script language=\"JavaScript\">");

			if (clickevent)
			{
				// The row id attribute and this lookup both resolve in the browser to name, an
				// underscore and the raw id, so the selected row is found again after a reload.
				if (selectValue.length() != 0)
				{
					results.append(" var " + name + "_selectedRow = document.all['" + name + "_" + escapeScript(selectValue) + "'];");
				}
				else
				{
					results.append(" var " + name + "_selectedRow = null;");
				}
				results.append(" function " + name + "_onClick(strID) {");
				results.append("    var src = event.srcElement;");
				results.append("    if (src.tagName == \"TD\")");
				results.append("        src = src.parentElement;");
				results.append("    if (" + name + "_selectedRow != null)");
				results.append("        " + name + "_selectedRow.className = \"gl_normal\";");
				// With unselect, clicking the already selected row clears the selection and the
				// hidden field instead of reselecting it, and doAction is not called.
				if (unselect)
				{
					results.append("    if (" + name + "_selectedRow != src) {");
				}
				results.append("        src.className = \"gl_selected\";");
				results.append("        " + name + "_selectedRow = src; ");
				results.append("        document.all." + name + "_selected.value = strID;");
				results.append("        doAction('" + name + "_click" + "', strID);");
				if (unselect)
				{
					results.append("    }");
					results.append("    else {");
					results.append("        " + name + "_selectedRow = null; ");
					results.append("        document.all." + name + "_selected.value = \"\";");
					results.append("    }");
				}
				results.append(" }");
			}

			// _onDblClick is emitted even when double-click events are off; only the cell handlers
			// depend on dblclickevent.
			results.append(" function " + name + "_onDblClick(strID) {");
			results.append("    doAction('" + name + "_dblclick" + "', strID);");
			results.append(" }");

			// _setdata writes the requested page and sort into the hidden fields and posts a
			// name_refresh action; the header links and pager links all go through it.
			results.append(" function " + name + "_setdata(strPage, strSort, strSortOrder) {");
			results.append("    document.all." + name + "_pager" + ".value = strPage;");
			results.append("    document.all." + name + "_sort" + ".value = strSort;");
			results.append("    document.all." + name + "_sortorder" + ".value = strSortOrder;");
			results.append("    doAction('" + name + "_refresh" + "', '');");
			results.append(" }");
			results.append("</script>");

			// release tag state
			release();

			// By this point release has cleared the data, columns, page size, page and id column,
			// so a pooled tag instance starts its next use clean.
			JspWriter writer = pageContext.getOut();

			// print results
			try
			{
				writer.print(results.toString());
			}
			catch (Exception e)
			{
				// Write failures are logged and rethrown as a JspException that carries only the
				// message text.
				logger.severe("DataGridTag.doEndTag: " + e.toString());
				throw new JspException(e.toString());
			}
		}

		return EVAL_PAGE;
	}

	/**
	 * Release method
	 * 
	 */
	@Override
	public void release()
	{
		// Resets the per-use state, including a fresh column list, so columns added for one use do
		// not carry into the next. Name, sort, sort order, selection, flags and icon keep their
		// values.
		data = null;
		columns = new ArrayList<ArrayList>();
		pagesize = Integer.parseInt(Constants.DEFAULT_ROWS_PER_PAGE);
		page = 1;
		idcolumn = null;
		super.release();

	}

	/**
	 * Value processing method
	 * 
	 * @param strToProcess
	 *            string to process
	 * @param iColumn
	 *            column index
	 * @return processed string
	 */
	private String processValue(String strToProcess, int iColumn)
	{
		// Values are escaped after truncation, so the limit counts raw characters: with length 10,
		// a 15-character value becomes its first 6 characters plus " ...". Both null and the text
		// "null", in any case, show as a non-breaking space.
		if (strToProcess != null)
		{
			if (strToProcess.equalsIgnoreCase("null"))
			{
				strToProcess = "&nbsp;";
			}
			else if (strToProcess.length() > getColumnLength(iColumn))
			{
				strToProcess = escapeHtml(strToProcess.substring(0, getColumnLength(iColumn) - 4)) + " ...";
			}
			else
			{
				strToProcess = escapeHtml(strToProcess);
			}
		}
		else
		{
			strToProcess = "&nbsp;";
		}
		return strToProcess;
	}

	/**
	 * HTML attribute value encoding method
	 * 
	 * @param value
	 *            value to encode
	 * @return encoded value
	 */
	private static String escapeHtml(String value)
	{
		// Escapes the five characters that can end an attribute value or open markup; null becomes
		// an empty string.
		if (value == null)
		{
			return "";
		}
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++)
		{
			char c = value.charAt(i);
			switch (c)
			{
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * JavaScript string literal encoding method
	 * 
	 * @param value
	 *            value to encode
	 * @return encoded value
	 */
	private static String escapeScript(String value)
	{
		if (value == null)
		{
			return "";
		}
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++)
		{
			char c = value.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == '_' || c == '-' || c == '.' || c == ' ')
			{
				sb.append(c);
			}
			else
			{
				sb.append(String.format("\\u%04x", (int) c));
			}
		}
		return sb.toString();
	}

	/**
	 * Datagrid info updating method
	 * 
	 */
	private void updateDataGridInfo()
	{
		try
		{
			// Uses the page setting of the service named by srv_name as the page size, where zero
			// means effectively unlimited. If the service is not found, the existing page size is
			// kept.
			int newPageSize = Integer.parseInt(ServiceStorage.getServiceByName(getSrv_name()).getServicePage());

			if (newPageSize == 0)
			{
				newPageSize = UNLIMITED_PAGESIZE;
			}

			setPagesize(newPageSize);
		}
		catch (NotFoundException e)
		{
		}
	}
}
