package co.callavan.xutilities.core;

import co.callavan.xutilities.core.text.Theme;

/** What {@link XenaPlugin} reads from any plugin's config. */
public interface XenaConfig {

    ErrorMessages errorMessages();

    Theme theme();

    UpdateCheckerSettings updateChecker();
}
