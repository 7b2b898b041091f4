package com.elveza.emlive;

public class AppConstants {
}
