// Stand-in game script: the resource update only checks that it arrives.
console.log("game loaded");
