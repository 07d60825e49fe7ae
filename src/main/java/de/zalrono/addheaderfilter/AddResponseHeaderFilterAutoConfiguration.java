/*
 * Registers one servlet filter for every request path at highest precedence, unless a registration
 * bean named addResponseHeaderFilterRegistrationBean already exists. The filter gets its init
 * parameters from the map bean named addHeaderMap, which defaults to five fixed header name/value
 * pairs.
 */
package de.zalrono.addheaderfilter;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.web.servlet.FilterRegistrationBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.Ordered;

@Configuration
@ConditionalOnClass(AddResponseHeaderFilter.class)
public class AddResponseHeaderFilterAutoConfiguration {

  private final List<Map.Entry<String, String>> defaultHeadersToAdd =
      Arrays.asList(
          Map.entry("X-Content-Type-Options", "nosniff"),
          Map.entry("Referrer-Policy", "strict-origin-when-cross-origin"),
          Map.entry("Strict-Transport-Security", "max-age=63072000; includeSubDomains;"),
          Map.entry("X-XSS-Protection","1; mode=block"),
          Map.entry("X-Frame-Options","Deny"));

  @Bean
  @ConditionalOnMissingBean(name = "addResponseHeaderFilterRegistrationBean")
  public FilterRegistrationBean<AddResponseHeaderFilter> addResponseHeaderFilterRegistrationBean(
      @Qualifier("addHeaderMap") Map<String, String> addHeaderMap) {
    FilterRegistrationBean<AddResponseHeaderFilter> registrationBean =
        new FilterRegistrationBean<>();
    registrationBean.setFilter(new AddResponseHeaderFilter());
    registrationBean.setInitParameters(addHeaderMap);
    registrationBean.addUrlPatterns("/*");
    registrationBean.setOrder(Ordered.HIGHEST_PRECEDENCE);
    return registrationBean;
  }

  @Bean
  @ConditionalOnMissingBean(name = "addHeaderMap")
  public Map<String, String> addHeaderMap() {
    // Collectors.toMap throws on duplicate keys, so the five header names above must stay
    // distinct.
    return defaultHeadersToAdd.stream().collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue));
  }
}
