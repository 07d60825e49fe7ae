/*
 * Checks the header filter's auto-configuration two ways: a full application on a random port,
 * where real responses must carry the default headers, and a context runner loading only the
 * auto-configuration, where the application's own beans must replace its defaults.
 */
package de.zalrono.addheaderfilter.app;

import static org.assertj.core.api.Assertions.assertThat;

import java.util.Map;

import de.zalrono.addheaderfilter.AddResponseHeaderFilterAutoConfiguration;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.AutoConfigurations;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.context.runner.WebApplicationContextRunner;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.boot.web.servlet.FilterRegistrationBean;

@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class AddResponseHeaderFilterTest {

  @SpringBootApplication
  static class Application {}

  private final WebApplicationContextRunner contextRunner = new WebApplicationContextRunner()
      .withConfiguration(AutoConfigurations.of(AddResponseHeaderFilterAutoConfiguration.class));

  @Test
  void addsDefaultHeadersToEveryResponse(@Autowired TestRestTemplate restTemplate) {
    // No handler exists for this path, so the 404 error response shows the headers are added even
    // when the request fails.
    var response = restTemplate.getForEntity("/missing", String.class);
    assertThat(response.getStatusCode().value()).isEqualTo(404);
    // getFirst compares only each header's first value, so a header sent twice would still pass if
    // its first copy matches.
    Map.of(
        "X-Content-Type-Options", "nosniff",
        "Referrer-Policy", "strict-origin-when-cross-origin",
        "Strict-Transport-Security", "max-age=63072000; includeSubDomains;",
        "X-XSS-Protection", "1; mode=block",
        "X-Frame-Options", "Deny").forEach((name, value) ->
        assertThat(response.getHeaders().getFirst(name)).isEqualTo(value));
  }

  @Test
  void usesTheApplicationsHeaderMap() {
    var headers = Map.of("X-Own", "yes");
    // Exact equality with the supplied map means none of the default headers are merged in once a
    // bean named addHeaderMap exists.
    contextRunner.withBean("addHeaderMap", Map.class, () -> headers).run(context ->
        assertThat(context.getBean(FilterRegistrationBean.class).getInitParameters())
            .isEqualTo(headers));
  }

  @Test
  void backsOffForTheApplicationsRegistration() {
    var registration = new FilterRegistrationBean<>();
    // containsExactly proves the application's registration under this name is the only one, so
    // the auto-configuration adds no second registration.
    contextRunner.withBean("addResponseHeaderFilterRegistrationBean",
        FilterRegistrationBean.class, () -> registration).run(context ->
        assertThat(context.getBeansOfType(FilterRegistrationBean.class).values())
            .containsExactly(registration));
  }
}
