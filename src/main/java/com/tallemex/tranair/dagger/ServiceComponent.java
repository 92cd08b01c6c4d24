/*
 * Declares one method, inject, which takes the MainService that is to be given its dependencies.
 */
package com.tallemex.tranair.dagger;

import com.tallemex.tranair.MainService;

public interface ServiceComponent {
    void inject(MainService service);
}
