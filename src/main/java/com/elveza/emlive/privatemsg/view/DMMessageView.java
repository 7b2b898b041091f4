package com.elveza.emlive.privatemsg.view;

public interface DMMessageView {
}
