package com.elveza.emlive.common.route;

public class ProfileNavigator {
}
