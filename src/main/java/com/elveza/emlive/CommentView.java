package com.elveza.emlive;

public interface CommentView {
}
