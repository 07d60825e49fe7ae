/*
 * Servlet filter that turns each init parameter of its configuration into a response header of the
 * same name and value, then passes the request on.
 */
package de.zalrono.addheaderfilter;

import java.io.IOException;

import jakarta.servlet.FilterChain;
import jakarta.servlet.GenericFilter;
import jakarta.servlet.ServletException;
import jakarta.servlet.ServletRequest;
import jakarta.servlet.ServletResponse;
import jakarta.servlet.http.HttpServletResponse;

public class AddResponseHeaderFilter extends GenericFilter {

  @Override
  public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
      throws IOException, ServletException {
    getInitParameterNames().asIterator().forEachRemaining(name ->
        ((HttpServletResponse) response).addHeader(name, getInitParameter(name)));
    // Headers are added before the chain runs, while the response is still uncommitted.
    chain.doFilter(request, response);
  }
}
