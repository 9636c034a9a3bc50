/*
 * Lets one ComponentFactory class stand for ten Firebase component factories. The index given at
 * construction chooses which registrar's static method create calls with the container, and create
 * returns that method's result. Indexes 1 to 4 all go to ExecutorsRegistrar, each through a
 * different method.
 */
package app.components;

import com.google.firebase.abt.component.AbtRegistrar;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;
import com.google.firebase.concurrent.ExecutorsRegistrar;
import com.google.firebase.datatransport.TransportRegistrar;
import com.google.firebase.installations.FirebaseInstallationsRegistrar;
import com.google.firebase.messaging.FirebaseMessagingRegistrar;
import com.google.firebase.perf.FirebasePerfRegistrar;
import com.google.firebase.platforminfo.DefaultUserAgentPublisher;

public final class RegistrarComponentFactory implements ComponentFactory {
    /**
     * Fixed at construction, so every create call on one instance goes down the same switch
     * branch.
     */
    public final int constIndex;

    public RegistrarComponentFactory(int index) {
        this.constIndex = index;
    }

    @Override
    public final Object create(ComponentContainer container) {
        switch (this.constIndex) {
            case 0:
                return AbtRegistrar.a(container);
            case 1:
                return ExecutorsRegistrar.h(container);
            case 2:
                return ExecutorsRegistrar.a(container);
            case 3:
                return ExecutorsRegistrar.f(container);
            case 4:
                return ExecutorsRegistrar.e(container);
            case 5:
                return TransportRegistrar.a(container);
            case 6:
                return FirebaseInstallationsRegistrar.a(container);
            case 7:
                return FirebaseMessagingRegistrar.a(container);
            case 8:
                return FirebasePerfRegistrar.a(container);
            // Any index outside 0 to 8 lands here; for example, both 9 and -1 reach
            // DefaultUserAgentPublisher.
            default:
                return DefaultUserAgentPublisher.a(container);
        }
    }
}
