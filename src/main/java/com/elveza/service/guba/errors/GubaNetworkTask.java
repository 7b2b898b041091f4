package com.elveza.service.guba.errors;

import com.elveza.service.guba.event.GubaEvent;

/**
 * Declares no members of its own beyond those of ResultPoster (through GubaEvent).
 */
public class GubaNetworkTask extends GubaEvent {
}
