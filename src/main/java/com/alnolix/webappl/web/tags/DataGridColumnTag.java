package com.alnolix.webappl.web.tags;

import com.alnolix.webappl.blogic.ServiceStorage;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Column of the enclosing data grid. It is added only where the grid's service has the field
 * checked, so the grid configuration decides which columns are shown.
 */
@SuppressWarnings( { "serial" })
public class DataGridColumnTag extends TagSupport
{
	private String name = "";
	private String title = "";
	private boolean sortable = false;
	private boolean wrap = false;
	private String align = "left";
	private String length = null;

	public void setName(String name)
	{
		this.name = name;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public void setSortable(boolean sortable)
	{
		this.sortable = sortable;
	}

	public void setWrap(boolean wrap)
	{
		this.wrap = wrap;
	}

	public void setAlign(String align)
	{
		this.align = align;
	}

	public void setLength(String length)
	{
		this.length = length;
	}

	@Override
	public int doStartTag() throws JspException
	{
		DataGridTag grid = (DataGridTag) findAncestorWithClass(this, DataGridTag.class);
		if (ServiceStorage.checkServiceField(grid.getSrv_name(), name))
		{
			grid.addColumn(name, title, Boolean.valueOf(sortable), Boolean.valueOf(wrap), align, length);
		}
		return SKIP_BODY;
	}
}
