/*
 * Prints the request attribute "errors" in bold red text, and prints nothing when the attribute is
 * absent or empty. The tag body is always skipped, and the output is written in doEndTag.
 */
package com.alnolix.webappl.web.tags;

import com.alnolix.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

@SuppressWarnings( { "serial" })
public class ErrorTag extends TagSupport
{
	private static Logger logger = Logger.getLogger(ErrorTag.class.getName());

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.servlet.jsp.tagext.TagSupport#doStartTag()
	 */
	@Override
	public int doStartTag() throws JspException
	{
		return SKIP_BODY;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.servlet.jsp.tagext.TagSupport#doEndTag()
	 */
	@Override
	public int doEndTag() throws JspException
	{
		HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();

		// String.valueOf turns a missing attribute into the text "null", which the check below
		// treats as no error.
		String error = String.valueOf(request.getAttribute("errors"));

		if (error.length() > 0 && !"null".equals(error))
		{
			StringBuffer results = new StringBuffer("");

			results.append("<font color=\"red\"><strong>");
			results.append(error);
			results.append("</strong></font>");

			release();

			JspWriter writer = pageContext.getOut();

			// print results
			try
			{
				writer.print(results.toString());
			}
			catch (Exception e)
			{
				logger.severe("Error.doEndTag: " + e.toString());
				throw new JspException(e.toString());
			}
		}
		return EVAL_PAGE;
	}
}
