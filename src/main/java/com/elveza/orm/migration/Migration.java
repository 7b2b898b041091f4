package com.elveza.orm.migration;

public class Migration {
}
