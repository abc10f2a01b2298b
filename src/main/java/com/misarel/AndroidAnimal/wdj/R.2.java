package com.misarel.AndroidAnimal.wdj;

public class R {
}
