package com.elveza.emlive.base;

public class WinnerItemListener {
}
