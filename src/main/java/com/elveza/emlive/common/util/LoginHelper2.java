package com.elveza.emlive.common.util;

public class LoginHelper2 {
}
